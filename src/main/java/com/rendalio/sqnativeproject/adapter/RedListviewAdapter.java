/*
 * Lists BERed entries in a ListView, one row per entry in list order, showing its date, business
 * name and amount. getCount follows the size of the list passed to the constructor. getView
 * inflates a row only when no recycled view is given, then fills three text views cached in a
 * ViewHolder stored as the row's tag. The list is kept by reference, so edits to it show on the
 * next redraw.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BERed;

import java.util.ArrayList;

public class RedListviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BERed> itemArrayList = null;

	private ListView listView;

	public RedListviewAdapter(Context context, ArrayList<BERed> itemArrayList) {
		super();
		this.context = context;
		this.itemArrayList = itemArrayList;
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
		// A recycled row already holds its ViewHolder as its tag, so only new rows are inflated
		// and searched.
		if (convertView == null) {
			item = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_red_item, null);
			item.tvdate = (TextView) convertView.findViewById(R.id.tvdate);
			item.name = (TextView) convertView.findViewById(R.id.busi_name_textview);
			item.redAmount = (TextView) convertView.findViewById(R.id.redamount);
			
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		BERed content = itemArrayList.get(position);
		item.tvdate.setText(content.datetime);
		item.name.setText(content.businessName);
		// The amount is joined with a fixed 元 suffix, so an amount of 5 reads "5元".
		item.redAmount.setText(content.redamonut+"元");
		return convertView;
	}

	/**
	 * Caches one row's name, date and amount views.
	 */
	private class ViewHolder {
		TextView name;
		TextView tvdate;
		TextView redAmount; 
	}

}
