/*
 * Lists messages, each row showing the message content, its date and an unread marker. getView
 * inflates listview_msg_item once per recycled view and caches its child lookups in a ViewHolder
 * stored as the view's tag. It binds the BEMessage at that position, using the integer flag to
 * decide whether the unread marker shows.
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
import com.rendalio.sqnativeproject.model.BEMessage;

import java.util.ArrayList;

/**
 * 信息的adapter
 *
 */
public class MsgListviewAdapter extends BaseAdapter {

	private static final String TAG = "BusinessListviewAdapter";
	private Context context;
	private ArrayList<BEMessage> itemArrayList;
	
	public MsgListviewAdapter(Context context, ArrayList<BEMessage> itemArrayList) {
		this.context = context;
		this.itemArrayList = itemArrayList;
	}

	public int getCount() {
		
		// One row per message in the backing list.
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
		// A null convertView means a new row must be inflated. Otherwise the cached holder is read
		// back from the tag set when that view was first built.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_msg_item, null);
			
			viewHolder.name = (TextView) convertView.findViewById(R.id.msgname);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.msg_img);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.unReadImg = (ImageView)convertView.findViewById(R.id.unread_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only content, date and the unread marker are bound from the message here.
		final BEMessage msg = itemArrayList.get(position);		
		viewHolder.content.setText(msg.content);
		viewHolder.date.setText(msg.date);
		
		// Flag 0 shows the unread marker and any other value hides it. Setting both states clears
		// whatever the recycled view showed before.
		if(msg.flag == 0) {
			viewHolder.unReadImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.unReadImg.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		public String url;
		public String id;
		public int messageType;
		public TextView name;
		public TextView date;
		public TextView content;
		public ImageView unReadImg;
		ImageView icon;
	}
}
