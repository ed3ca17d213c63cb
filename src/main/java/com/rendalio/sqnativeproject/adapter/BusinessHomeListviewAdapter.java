/*
 * Feeds a list in which each row shows two businesses side by side, with every backing element a
 * BEBusiness array whose index 0 fills the left cell and index 1 the right. getView inflates or
 * reuses a row through ViewHolder and sizes the images and the left info block from the screen
 * width held in BEApplication.width. It then binds logo, name and distance text for each cell, and
 * hides the right cell when index 1 is null. Image taps call the listener given to
 * setOnMyListviewItemClickListener directly, so that setter has to run before any image can be
 * tapped. getDistanceStr turns a metre string into an "m" or "km" label.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.utils.SystemUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 首页商家列表的adapter，每行显示左右两个商家
 *
 */
public class BusinessHomeListviewAdapter extends BaseAdapter {

	private static final String TAG = "BusinessHomeListviewAdapter";
	
	private Context context;
	/**
	 * One element per row: index 0 is the left business and index 1 the right one, which may be
	 * null.
	 */
	private ArrayList<BEBusiness[]> itemArrayList;
	private OnMyListviewItemClickListener mOnMyListviewItemClickListener;

	public BusinessHomeListviewAdapter(Context context, ArrayList<BEBusiness[]> itemArrayList) {
		this.context = context;
		this.itemArrayList = itemArrayList;
	}

	public int getCount() {
		
		// Counts pairs, not businesses, so five businesses packed two per row give three rows.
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
		// On the first use the row is inflated and its child views are looked up once and cached
		// in the tag. A recycled row reads them back from the tag instead of searching again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_home_business_item, null);
			
			viewHolder.left = (SimpleDraweeView) convertView.findViewById(R.id.left_image);
			viewHolder.right = (SimpleDraweeView) convertView.findViewById(R.id.right_image);
			viewHolder.nameLeft = (TextView) convertView.findViewById(R.id.business_name_left);
			viewHolder.nameRight = (TextView) convertView.findViewById(R.id.business_name_right);
			viewHolder.distanceLeft = (TextView) convertView.findViewById(R.id.distance_left_tv);
			viewHolder.distanceRight = (TextView) convertView.findViewById(R.id.distance_right_tv);
			viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
			viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
			viewHolder.leftInfoLayout = (LinearLayout) convertView.findViewById(R.id.left_info_layout);
			viewHolder.rightInfoLayout = (LinearLayout) convertView.findViewById(R.id.right_info_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//左边图片，按屏幕宽度调整宽高
		ViewGroup.LayoutParams leftParams = viewHolder.left.getLayoutParams();
		// The image width is the screen width minus three horizontal margins, halved, and the
		// height is half the screen width. The cast to int applies before the multiply, so a
		// margin of 30.6 px counts as 30. With a width of 1080 that gives (1080 - 90) / 2 = 495 px
		// wide and 540 px tall.
		leftParams.width = (BEApplication.width - (int) context.getResources().getDimension(R.dimen.horMargin) * 3) / 2;	
		leftParams.height = BEApplication.width / 2;
		viewHolder.left.setLayoutParams(leftParams);
		
		//右边图片
		ViewGroup.LayoutParams rightParams = viewHolder.right.getLayoutParams();
		rightParams.width = (BEApplication.width - (int) context.getResources().getDimension(R.dimen.horMargin) * 3) / 2;
		rightParams.height = BEApplication.width / 2;
		viewHolder.right.setLayoutParams(rightParams);
		
		// The left info block gets the same computed width as the images so its text lines up
		// under the left picture.
		ViewGroup.LayoutParams infoParams = viewHolder.leftInfoLayout.getLayoutParams();
		infoParams.width = (BEApplication.width - (int) context.getResources().getDimension(R.dimen.horMargin) * 3) / 2;
		viewHolder.leftInfoLayout.setLayoutParams(infoParams);

		BEBusiness[] business = itemArrayList.get(position);
		
		BEBusiness left = business[0];				
		viewHolder.left.setImageURI(Uri.parse(SystemUtils.getFullAddressUrl(left.logo)));
		viewHolder.nameLeft.setText(left.businessName);
		viewHolder.distanceLeft.setText(getDistanceStr(left.distance));
		
		// Left taps report flag 1 and right taps flag 2, together with the row position, so the
		// listener can tell which cell of which row was tapped. A new listener replaces the one
		// left on a recycled view at each bind.
		viewHolder.left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnMyListviewItemClickListener.onItemClick(context, position, 1);
			}
		});

		BEBusiness right = business[1];
		// A null right slot hides the right image and info so stale data from a recycled row does
		// not show.
		if(right == null) {
			viewHolder.right.setVisibility(View.GONE);
			viewHolder.rightInfoLayout.setVisibility(View.GONE);
		} else {
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.rightInfoLayout.setVisibility(View.VISIBLE);
			
			viewHolder.right.setImageURI(Uri.parse(SystemUtils.getFullAddressUrl(right.logo)));
			viewHolder.nameRight.setText(right.businessName);
			viewHolder.distanceRight.setText(getDistanceStr(right.distance));

			viewHolder.right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnMyListviewItemClickListener.onItemClick(context, position, 2);
				}
			});
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		public SimpleDraweeView left;
		public SimpleDraweeView right;
		public TextView nameLeft;
		public TextView nameRight;
		public TextView distanceLeft;
		public TextView distanceRight;
		public RelativeLayout leftLayout;
		public RelativeLayout rightLayout;
		public LinearLayout leftInfoLayout;
		public LinearLayout rightInfoLayout;
	}

	/**
	 * Stores the single listener that both image cells of every row call on tap.
	 */
	public void setOnMyListviewItemClickListener(OnMyListviewItemClickListener mOnMyListviewItemClickListener) {
		this.mOnMyListviewItemClickListener = mOnMyListviewItemClickListener;
	}

	/**
	 * Receives the adapter's context, the row position and a flag of 1 for the left cell or 2 for
	 * the right.
	 */
	public interface OnMyListviewItemClickListener {
		void onItemClick(Context mContext, int position, int flag);
	}

	//获取距离的string, 当距离小于1000米显示单位为m 否则显示单位为km
	private String getDistanceStr(String distance){
		String distanceStr;
		
		String[] tmp = distance.split("\\.");
		distance = tmp[0];
		double dis = Double.parseDouble(distance);
		if(dis < 1000) {
			distanceStr = " <= " + (int)dis + "m";
		} else {
			double km = dis / 1000;
			DecimalFormat df = new DecimalFormat("#.0");            
			distanceStr = " <= " + df.format(km) + "km";
		}
		
		return distanceStr;
	}
}
