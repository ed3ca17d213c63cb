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
 * 筛选右侧（二级分类）文字列表，选中行主色字。
 */
public class RightChildTextAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String> mList;
    private int selectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public RightChildTextAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedPositionNoNotify(int position) {
        selectedPosition = position;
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
        view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        view.setTextColor(mContext.getResources().getColor(
                position == selectedPosition ? R.color.colorMain : R.color.textColorMain2));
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

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
