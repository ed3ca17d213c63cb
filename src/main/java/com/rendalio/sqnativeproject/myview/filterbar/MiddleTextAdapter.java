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
 * 单列文字列表（城市），选中行用 selectedDrawable 作背景，其余用 normalDrawable。
 */
public class MiddleTextAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String> mList;
    private final int selectedDrawable;
    private final int normalDrawable;
    private int selectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public MiddleTextAdapter(Context context, ArrayList<String> list, int selectedDrawable, int normalDrawable) {
        mContext = context;
        mList = list;
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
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
        if (position == selectedPosition) {
            view.setBackgroundResource(selectedDrawable);
            view.setTextColor(mContext.getResources().getColor(R.color.colorMain));
        } else {
            view.setBackgroundResource(normalDrawable);
            view.setTextColor(mContext.getResources().getColor(R.color.textColorMain2));
        }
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
