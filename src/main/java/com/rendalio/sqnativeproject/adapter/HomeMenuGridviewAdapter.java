/*
 * Binds category menu items to a grid, with one inflated cell per item that shows the item's name
 * and an icon loaded from its URL. Cells are reused through a holder kept in the view tag, so the
 * child lookups run only once per inflated cell.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BEMenuItem;
import com.rendalio.sqnativeproject.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 首页分类菜单：图标 + 名称
 */
public class HomeMenuGridviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BEMenuItem> itemArrayList;

	public HomeMenuGridviewAdapter(Context context, ArrayList<BEMenuItem> itemArrayList) {
		this.context = context;
		this.itemArrayList = itemArrayList;
	}

	@Override
	public int getCount() {
		return itemArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with the parent so the cell gets its layout params, but not attached,
			// because the adapter view attaches cells itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.base_item_home_menu, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.base_menu_icon);
			holder.name = (TextView) convertView.findViewById(R.id.base_menu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BEMenuItem item = itemArrayList.get(position);
		holder.name.setText(item.name);

		// Reset first because a recycled cell still holds the image of the item it showed before.
		holder.icon.setImageResource(R.drawable.base_ic_menu_default);
		BEApplication.loader.display(holder.icon, SystemUtils.getFullAddressUrl(item.iconUrl));
		return convertView;
	}

	/**
	 * Caches the two child views of one cell.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
