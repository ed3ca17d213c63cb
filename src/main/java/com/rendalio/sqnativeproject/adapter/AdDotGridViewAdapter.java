/*
 * Supplies one indicator dot per carousel page to a grid. getView draws the dot at selectIndex
 * with the selected drawable and every other dot with the normal one, so a caller moves the
 * highlight by calling setSelectIndex and then having the grid redraw.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rendalio.sqnativeproject.R;

/**
 * 广告轮播的指示点，selectIndex 为当前页
 */
public class AdDotGridViewAdapter extends BaseAdapter {
	private Context context;
	private int count;
	public int selectIndex = 0;
	/**
	 * Protected so a subclass can swap in its own dot drawables from its constructor.
	 */
	protected int selectedDot = R.drawable.base_dot_ad_selected;
	protected int normalDot = R.drawable.base_dot_ad_normal;

	public AdDotGridViewAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	/**
	 * Only stores the index and does not redraw; the new highlight appears only when getView runs
	 * again, for example after notifyDataSetChanged.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView dot;
		if (convertView == null) {
			dot = new ImageView(context);
			dot.setScaleType(ImageView.ScaleType.CENTER);
			dot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			dot = (ImageView) convertView;
		}
		dot.setImageResource(position == selectIndex ? selectedDot : normalDot);
		return dot;
	}
}
