/*
 * Shows hot city names in a grid. Each cell is the inflated layout's root TextView, which is
 * reused when the grid passes one back and is set to the city's name on every bind.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BECity;

import java.util.ArrayList;

/**
 * 热门城市：显示城市名称
 */
public class HotCityGridviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BECity> itemArrayList;

	public HotCityGridviewAdapter(Context context, ArrayList<BECity> itemArrayList) {
		this.context = context;
		this.itemArrayList = itemArrayList;
	}

	@Override
	public int getCount() {
		return itemArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			// The cast assumes the layout's root view is a TextView; any other root would throw
			// ClassCastException here.
			name = (TextView) LayoutInflater.from(context).inflate(R.layout.base_item_hot_city, parent, false);
		} else {
			name = (TextView) convertView;
		}
		// Set on every call because a reused cell still holds the previous city's text.
		name.setText(itemArrayList.get(position).cityName);
		return name;
	}
}
