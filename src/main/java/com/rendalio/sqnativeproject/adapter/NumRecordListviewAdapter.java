/*
 * Shows BECrecord entries in a ListView, one row per record in list order. Each row shows the
 * record's date, the running total and the amount for that entry. getView inflates a row only when
 * no recycled view is given, and keeps the row's three text views in a ViewHolder set as the
 * view's tag.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BECrecord;

import java.util.ArrayList;

public class NumRecordListviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BECrecord> itemArrayList = null;

	public NumRecordListviewAdapter(Context context, ArrayList<BECrecord> list) {
		super();
		this.context = context;
		this.itemArrayList = list;
	}

	@Override
	public int getCount() {
		return itemArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		// Only a fresh row pays for inflation and lookups; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {
			item = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_costrecord_item, null);
			item.tvdate = (TextView) convertView.findViewById(R.id.tvdate);
			item.tvrest = (TextView) convertView.findViewById(R.id.recordrest);
			item.tvin = (TextView) convertView.findViewById(R.id.recordin);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		BECrecord content = itemArrayList.get(position);
		item.tvdate.setText(content.datetime);
		// The running total goes to the recordrest view and the per-entry value to recordin.
		item.tvrest.setText(content.totalScoreNum);
		item.tvin.setText(content.scoreNum);
		
		return convertView;
	}

	/**
	 * Caches one row's date, total and amount views.
	 */
	private class ViewHolder {
		TextView tvdate;
		TextView tvrest;
		TextView tvin;
	}

}
