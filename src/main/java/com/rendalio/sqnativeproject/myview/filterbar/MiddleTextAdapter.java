/*
 * Keeps its parent's single-selection behavior and text colors but paints rows with
 * caller-supplied drawables: the selected drawable for the chosen row and the normal one for all
 * others.
 */
package com.rendalio.sqnativeproject.myview.filterbar;

import android.content.Context;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;

import java.util.ArrayList;

/**
 * 单列文字列表（城市），选中行用 selectedDrawable 作背景，其余用 normalDrawable。
 */
public class MiddleTextAdapter extends LeftParentTextAdapter {

    private final int selectedDrawable;
    private final int normalDrawable;

    /**
     * Both int arguments are drawable resource ids.
     */
    public MiddleTextAdapter(Context context, ArrayList<String> list, int selectedDrawable, int normalDrawable) {
        super(context, list);
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
    }

    @Override
    protected void showState(TextView view, boolean selected) {
        view.setBackgroundResource(selected ? selectedDrawable : normalDrawable);
        view.setTextColor(mContext.getResources().getColor(selected ? R.color.colorMain : R.color.textColorMain2));
    }
}
