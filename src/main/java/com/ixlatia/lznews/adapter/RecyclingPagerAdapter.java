/*
 * Subclasses supply page views through getView. Pages the pager removes are kept in a pool and
 * handed back as convertView when another page is created.
 */
package com.ixlatia.lznews.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 复用页面视图的 PagerAdapter: 移除的页面留作下次 getView 的 convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final SparseArray<View> recycled = new SparseArray<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		// Any pooled view is taken, whatever position it came from, so getView must fully rebind
		// it; with an empty pool, convertView is null.
		if (recycled.size() > 0) {
			convertView = recycled.valueAt(0);
			recycled.removeAt(0);
		}
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.put(position, view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
