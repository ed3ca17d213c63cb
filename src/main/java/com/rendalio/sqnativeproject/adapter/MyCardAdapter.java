/*
 * Supplies ListView rows from a list of BECard objects, one row per card in list order. getCount
 * reports the list size, and getView builds or reuses a row, then fills it from the card at that
 * position. Child views are looked up once per new row and cached in a ViewHolder stored as the
 * row's tag. Each card's image address is loaded into a Fresco drawee view. The list is held by
 * reference, so changes to it appear once the list view redraws.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BECard;
import com.rendalio.sqnativeproject.utils.SystemUtils;

import java.util.ArrayList;

public class MyCardAdapter extends BaseAdapter {
	private static final String TAG = "MyCardAda";

	private ArrayList<BECard> itemArrayList = null;

	private Context context;
	private Bitmap bitmapDefault;
	private ListView listView;

	public MyCardAdapter(Context context, ArrayList<BECard> itemArrayList, ListView listView) {
		super();
		this.context = context;
		this.itemArrayList = itemArrayList;

		bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar);
		this.listView = listView;
		
		// Fresco has to be initialized before a SimpleDraweeView is inflated or given an image, so
		// it is done here, before getView can run.
		Fresco.initialize(context);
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
		// The id is the position, so an id follows the row slot rather than the card in it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		// A null convertView means no recycled row is available, so one is inflated and its
		// children cached. Otherwise the cached holder is reused and the findViewById calls are
		// skipped.
		if (convertView == null) {
			item = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_mycard_item, null);
			item.name = (TextView) convertView.findViewById(R.id.cardname_tv);
			item.icon = (SimpleDraweeView) convertView.findViewById(R.id.card_img);
			item.moneyNum = (TextView) convertView.findViewById(R.id.cardmoney_tv);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		BECard content = itemArrayList.get(position);
		item.name.setText(content.cardname);
		
		// The card's stored address goes through SystemUtils.getFullAddressUrl and is parsed into
		// a Uri. Fresco then loads the image into the view asynchronously.
		Uri url = Uri.parse(SystemUtils.getFullAddressUrl(content.cardUrl));
        item.icon.setImageURI(url);
		
		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled row can be refilled without searching its
	 * hierarchy again.
	 */
	private class ViewHolder {
		TextView name;
		SimpleDraweeView icon;
		TextView moneyNum;
	}

}
