/*
 * Shows a fixed two-row list of the current level and the level after it. Row 0 shows mLevel with
 * one drawable and the main color, and row 1 shows mLevel + 1 with another drawable and the
 * separator color. setLavel stores a new level and calls notifyDataSetChanged so both rows rebind
 * with the new numbers.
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

public class LavelListviewAdapter extends BaseAdapter {

	private static final String TAG = "BusinessListviewAdapter";
	private Context context;
	/**
	 * Starts at 0, so until setLavel is called the two rows read 0 and 1.
	 */
	private int mLevel = 0;
	private int mRate = 1;
	
	public LavelListviewAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		// Always two rows, whatever the level.
		return 2;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_level_item, null);
			
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ivcity);
			viewHolder.name = (TextView) convertView.findViewById(R.id.level_num_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set text, image and color so a recycled row never keeps the look of the
		// other position.
		if(position == 0) {
			viewHolder.name.setText("" + mLevel);
			viewHolder.imageView.setImageResource(R.drawable.levels);
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.colorMain));
		} else {
			viewHolder.name.setText("" + (mLevel + 1));
			viewHolder.imageView.setImageResource(R.drawable.level);
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.colorLineSep));
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView imageView;
		TextView name;
	}
	
	/**
	 * For example, setLavel(3) makes the rows read 3 and 4 after the redraw.
	 */
	public void setLavel(int level) {
		this.mLevel = level;
		notifyDataSetChanged();
	}
}
