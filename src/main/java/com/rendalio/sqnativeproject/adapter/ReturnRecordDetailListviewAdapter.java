/*
 * Shows BEReturnRecord entries in a ListView, one row per record in list order, using the same row
 * layout as ReturnRecordListviewAdapter. Each row shows the record's date string, its id and its
 * amount field. getView inflates a row only when no recycled view is supplied. It fills the three
 * text views cached in a ViewHolder kept as the row's tag.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BEReturnRecord;

import java.util.ArrayList;

public class ReturnRecordDetailListviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BEReturnRecord> itemArrayList = null;

	public ReturnRecordDetailListviewAdapter(Context context, ArrayList<BEReturnRecord> list) {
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
		// New rows are inflated and their children cached, while recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			item = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_returnrecord_item, null);
			item.tvdate = (TextView) convertView.findViewById(R.id.tvdate);
			item.numCode = (TextView) convertView.findViewById(R.id.numcode);
			item.amount = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		BEReturnRecord content = itemArrayList.get(position);
		item.tvdate.setText(content.dateStr);
		// The id is turned into a String so setText takes text. A bare numeric id would go to the
		// int overload and be read as a string resource id.
		item.numCode.setText(String.valueOf(content.id));
		// This adapter shows the record's amount field, whereas ReturnRecordListviewAdapter shows
		// returnAmount.
		item.amount.setText(content.amount);
		
		return convertView;
	}

	private class ViewHolder {
		TextView tvdate;
		TextView numCode;
		TextView amount;
		ImageView next;
	}

}
