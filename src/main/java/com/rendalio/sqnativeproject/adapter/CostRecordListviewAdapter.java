/*
 * Lists cost records, each with a date, business name, amount shown after the currency string
 * resource, and an evaluate button. The record's flag decides whether the button shows. Tapping
 * the button starts AddEvaluateActivity from the adapter's context, passing that record's business
 * id and order number as extras.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BECostRecord;
import com.rendalio.sqnativeproject.talk.AddEvaluateActivity;

import java.util.ArrayList;

public class CostRecordListviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BECostRecord> itemArrayList;

	public CostRecordListviewAdapter(Context context,
			ArrayList<BECostRecord> itemArrayList) {
		this.context = context;
		this.itemArrayList = itemArrayList;
	}

	public int getCount() {
		
		return itemArrayList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_record_item, null);
			viewHolder.tvdate = (TextView) convertView
					.findViewById(R.id.tvdate);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.business_name_tv);
			viewHolder.tvin = (TextView) convertView
					.findViewById(R.id.recordin);
			viewHolder.evaluateBtn = (Button) convertView
					.findViewById(R.id.evaluate_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture the record bound to this row.
		final BECostRecord content = itemArrayList.get(position);
		// Flag "0" shows the evaluate button. Any other value hides it.
		if (content.flag.equals("0")) {
			viewHolder.evaluateBtn.setVisibility(View.VISIBLE);
		} else {
			viewHolder.evaluateBtn.setVisibility(View.GONE);
		}
		
		// The listener is set on every bind, even when the button is hidden, so a recycled row
		// never keeps a listener pointing at an earlier record.
		viewHolder.evaluateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddEvaluateActivity.class);
				intent.putExtra("business_id", content.busiId);
				intent.putExtra("orderNum", content.orderNum);
				context.startActivity(intent);
			}
		});

		viewHolder.tvdate.setText(content.date);
		viewHolder.name.setText(content.name);
		// The amount string is appended as-is after the currency symbol, with no number
		// formatting.
		viewHolder.tvin.setText(context.getString(R.string.renminbi) + content.money);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView tvdate;
		TextView tvin;
		Button evaluateBtn;
	}
}
