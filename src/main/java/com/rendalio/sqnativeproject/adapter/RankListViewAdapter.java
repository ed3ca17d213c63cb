/*
 * Builds ranking rows for a ListView from BERank entries, ranked in list order. Each row shows a
 * rank number derived from its position, the nickname, a head image loaded through Fresco, and the
 * amount followed by a currency string from resources. getView inflates a row only when no
 * recycled view is supplied, and reuses child views cached in a ViewHolder kept as the row's tag.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BERank;
import com.rendalio.sqnativeproject.utils.SystemUtils;

import java.util.ArrayList;

public class RankListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BERank> itemArrayList = null;

	public RankListViewAdapter(Context context, ArrayList<BERank> list) {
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
		if (convertView == null) {
			item = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_listview, null);
			item.rankNum = (TextView) convertView.findViewById(R.id.rank_num_tv);
			item.name = (TextView) convertView.findViewById(R.id.name_tv);
			item.icon = (SimpleDraweeView) convertView.findViewById(R.id.rank_img);
			item.costmoney = (TextView) convertView.findViewById(R.id.coust_num_tv);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		BERank content = itemArrayList.get(position);
		// The literal text "null" is shown as an empty name.
		if(!content.nickname.equals("null")){
			item.name.setText(content.nickname);
		}else{
			item.name.setText("");
		}
		// The rankNum resource is used as a format pattern that receives position+1. Positions
		// start at zero, so the first row (position 0) is shown as rank 1.
		String format = context.getString(R.string.rankNum);
		
		String result = String.format(format, position+1);
		item.rankNum.setText(result);
		// The head image address is expanded by SystemUtils.getFullAddressUrl, and Fresco loads it
		// asynchronously.
		item.icon.setImageURI(Uri.parse(SystemUtils.getFullAddressUrl(content.headImage)));
		
		// The sum is joined with the yuan resource string, so a sum of 30 shows as 30 followed by
		// that text.
		item.costmoney.setText(content.sum+context.getString(R.string.yuan));
		return convertView;
	}

	/**
	 * Caches one row's child views. costmoney receives the amount text.
	 */
	private class ViewHolder { 
		TextView rankNum;
		TextView name;
		TextView nummoney;	
		SimpleDraweeView icon;
		TextView costmoney;
		
	}

}
