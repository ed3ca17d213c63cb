/*
 * Shows reviews, each with the reviewer name, date, text, star rating, avatar, a photo grid in
 * MultiImageView and an optional business reply. Absent values arrive as the literal string "null"
 * and are checked one field at a time. Tapping a photo opens ImagePagerActivity with the review's
 * full photo list, the tapped index and the tapped view's measured size.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.activity.ImagePagerActivity;
import com.rendalio.sqnativeproject.model.BEEvaluate;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.widget.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class EvaluatListviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BEEvaluate> itemArrayList;

	public EvaluatListviewAdapter(Context context,
			ArrayList<BEEvaluate> itemArrayList) {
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
					R.layout.listview_evaluate_item, null);

			viewHolder.userImg = (SimpleDraweeView) convertView
					.findViewById(R.id.user_profile_img);
			viewHolder.userImg.setImageURI(Uri.parse(""));
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.evaluate_name_tv);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.evaluate_date_tv);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.evaluate_ratingbar);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.evaluate_content_tv);
			viewHolder.imageView = (MultiImageView) convertView
					.findViewById(R.id.multiImageview);
			viewHolder.businessReply = (TextView) convertView
					.findViewById(R.id.business_reply_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the anonymous listeners can read it. Each bind replaces those listeners, so
		// they always act on the current review.
		final BEEvaluate content = itemArrayList.get(position);

		// A "null" user name is replaced by a fixed placeholder label instead of showing the word
		// "null".
		if (content.userName.equals("null")) {

			viewHolder.name.setText("用户");

		} else {
			viewHolder.name.setText(content.userName);
		}

		viewHolder.time.setText(content.createDate);
		viewHolder.content.setText(content.content);

		// Stars are parsed as a float, so "4" fills four stars, while "null" resets the bar to 0
		// so a recycled row does not keep an old rating.
		if (!content.stars.equals("null")) {
			viewHolder.ratingBar.setRating(Float.parseFloat(content.stars));
		} else {
			viewHolder.ratingBar.setRating(0);
		}

		viewHolder.userImg.setImageURI(Uri.parse(SystemUtils
				.getFullAddressUrl(content.userHeadUrl)));

		// A new list is built on each bind and captured by the photo listener, so the pager opens
		// this review's photos and not those of a row the view showed earlier.
		final List<String> photos = new ArrayList<String>();
		// The image URLs come as one comma-separated string. An empty string still yields one
		// empty entry.
		String[] arr = content.imagesUrl.split(",");
		for (int i = 0; i < arr.length; i++) {

			photos.add(arr[i]);
		}

		viewHolder.imageView.setList(photos);
		viewHolder.imageView
				.setOnItemClickListener(new MultiImageView.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {

						ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
								view.getMeasuredWidth(), view.getMeasuredHeight());

						ImagePagerActivity.startImagePagerActivity(context,
								photos, position, imageSize);
					}
				});

		// Setting both states matters because a recycled row may have shown a reply before; a
		// "null" reply hides the view, and any other value is shown after a fixed prefix.
		if(content.repContent.equals("null")) {
			viewHolder.businessReply.setVisibility(View.GONE);
		} else {
			viewHolder.businessReply.setVisibility(View.VISIBLE);
			viewHolder.businessReply.setText("[商家回复]：" + content.repContent);
		}
		
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView time;
		TextView content;
		public RatingBar ratingBar;
		public MultiImageView imageView;
		public TextView businessReply;
		public SimpleDraweeView userImg;
	}
}
