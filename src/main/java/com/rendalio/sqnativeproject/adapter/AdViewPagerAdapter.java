/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page is added to the container when it
 * is instantiated and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.rendalio.sqnativeproject.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页广告轮播页
 */
public class AdViewPagerAdapter extends PagerAdapter {
	private List<? extends View> views;

	public AdViewPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
