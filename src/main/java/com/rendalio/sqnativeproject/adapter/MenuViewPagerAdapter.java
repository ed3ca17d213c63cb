/*
 * Pages the category menu grids, one GridView per page, using the parent's add and remove logic.
 */
package com.rendalio.sqnativeproject.adapter;

import android.widget.GridView;

import java.util.List;

/**
 * 首页分类菜单页（每页一个 GridView）
 */
public class MenuViewPagerAdapter extends AdViewPagerAdapter {

	public MenuViewPagerAdapter(List<GridView> views) {
		super(views);
	}
}
