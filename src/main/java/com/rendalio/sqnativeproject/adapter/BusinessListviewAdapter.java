/*
 * Shows one business per row with its name, logo, discount text, star rating and distance. getView
 * reuses rows through the ViewHolder kept in each view's tag. getDistanceStr computes the
 * straight-line distance between the device position stored in BEApplication and the business's
 * own coordinates with AMapUtils, looking the business up by the same position.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.utils.SystemUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BusinessListviewAdapter extends BaseAdapter {

	private static final String TAG = "BusinessListviewAdapter";
	private Context context;
	private ArrayList<BEBusiness> itemArrayList;

	public BusinessListviewAdapter(Context context,
			ArrayList<BEBusiness> itemArrayList) {
		this.context = context;
		this.itemArrayList = itemArrayList;
	}

	public int getCount() {

		// One row per business in the backing list.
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
					R.layout.allbusenesslayout, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.business_name_tv);
			viewHolder.icon = (SimpleDraweeView) convertView
					.findViewById(R.id.business_main_img);
			viewHolder.score = (RatingBar) convertView
					.findViewById(R.id.bussiness_ratingbar);
			viewHolder.cut = (TextView) convertView.findViewById(R.id.cut_tv);
			viewHolder.distus = (TextView) convertView.findViewById(R.id.distu);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BEBusiness business = itemArrayList.get(position);
		viewHolder.name.setText(business.businessName);
		viewHolder.icon.setImageURI(Uri.parse(SystemUtils
				.getFullAddressUrl(business.logo)));
		viewHolder.cut.setText(business.discount);
		
		// The server sends the literal string "null" for a missing score.
		if(!business.score.equals("null")) {
			// Any score other than "null" must parse as a float, or parseFloat throws
			// NumberFormatException.
			viewHolder.score.setRating(Float.parseFloat(business.score));
		} else {
			viewHolder.score.setRating(0);
		}
		
		viewHolder.distus.setText(getDistanceStr(position));
		
		return convertView;
	}
	
	/**
	 * A latitude of exactly 0 counts as having no device position, and the label is then "0m".
	 * Otherwise AMapUtils gives the distance in metres. For example, 850.4 m gives " > 850m" and
	 * 2340 m gives " > 2.3km" through the "#.0" pattern.
	 */
	private String getDistanceStr(int position) {
		
		String distance;
		
		if (BEApplication.latitude == 0) {
			distance = "0m";
		} else {
			
			LatLng startLatlng = new LatLng(BEApplication.latitude,
					BEApplication.longitude);
			LatLng endLatlng = new LatLng(itemArrayList.get(position).latitude, 
					itemArrayList.get(position).longtitude);
			double dis = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
			
			if(dis < 1000) {
				distance = " > " + (int)dis + "m";
			} else {
				double km = dis / 1000;
				DecimalFormat df = new DecimalFormat("#.0");            
				distance = " > " + df.format(km)+"km";
			}
		}
		
		return distance;
	}

	private class ViewHolder {
		public TextView first;
		public TextView cut;
		public TextView name;
		public TextView distus;
		public RatingBar score;
		SimpleDraweeView icon;
	}
}
