/*
 * A second-level filter list with its parent's selection behavior; every row has a white
 * background, and only the text color marks the selected row.
 */
package com.rendalio.sqnativeproject.myview.filterbar;

import android.content.Context;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;

import java.util.ArrayList;

/**
 * 筛选右侧（二级分类）文字列表，选中行主色字。
 */
public class RightChildTextAdapter extends LeftParentTextAdapter {

    public RightChildTextAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    protected void showState(TextView view, boolean selected) {
        view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        view.setTextColor(mContext.getResources().getColor(selected ? R.color.colorMain : R.color.textColorMain2));
    }
}
