/*
 * Works the same way as its parent but for the category menu pages; the constructor replaces the
 * inherited selected and normal dot drawables.
 */
package com.rendalio.sqnativeproject.adapter;

import android.content.Context;

import com.rendalio.sqnativeproject.R;

/**
 * 分类菜单的页码指示点，selectIndex 为当前页
 */
public class AdDotMenuGridViewAdapter extends AdDotGridViewAdapter {

	public AdDotMenuGridViewAdapter(Context context, int count) {
		super(context, count);
		selectedDot = R.drawable.base_dot_selected;
		normalDot = R.drawable.base_dot_normal;
	}
}
