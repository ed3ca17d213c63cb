/*
 * Lists text rows for the first-level filter column and keeps a single selected row, which
 * showState paints; subclasses override showState for their own look. Tapping a row makes it the
 * selected one, refreshes the list and then calls the optional item click listener.
 * selectedPosition starts at -1, so no row is highlighted until one is chosen.
 */
package com.rendalio.sqnativeproject.myview.filterbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;

import java.util.ArrayList;

/**
 * 筛选左侧（一级分类）文字列表，选中行白底主色字，其余灰底。
 */
public class LeftParentTextAdapter extends BaseAdapter {

    protected final Context mContext;
    private final ArrayList<String> mList;
    private int selectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public LeftParentTextAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refreshes the list so that both the old and the new row repaint.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Stores the selection without a refresh; the highlight appears only on the next getView, for
     * example when the caller notifies the adapter or the list is first drawn.
     */
    public void setSelectedPositionNoNotify(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.base_item_filter_text, parent, false);
        } else {
            view = (TextView) convertView;
        }
        view.setText(mList.get(position));
        showState(view, position == selectedPosition);
        // A fresh listener is set on each bind so a recycled row reports its current position, not
        // the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }

    /** 选中行白底主色字，其余灰底 */
    protected void showState(TextView view, boolean selected) {
        view.setBackgroundColor(mContext.getResources().getColor(selected ? R.color.white : R.color.pageBg));
        view.setTextColor(mContext.getResources().getColor(selected ? R.color.colorMain : R.color.textColorMain2));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
