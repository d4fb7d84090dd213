/*
 * Binds each NewsModle in the shared data to a SpecialItemView cell.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.GridBaseAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.view.SpecialItemView;
import com.ixlatia.lznews.view.SpecialItemView_;

/**
 * 专题宫格, 每格一个 SpecialItemView
 */
public class SpecialAdapter extends GridBaseAdapter {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		SpecialItemView itemView;
		// The view's own type decides reuse, so no tag is needed: a SpecialItemView is rebound,
		// and anything else, including null, gets a new one.
		if (convertView instanceof SpecialItemView) {
			itemView = (SpecialItemView) convertView;
		} else {
			itemView = SpecialItemView_.build(parent.getContext());
		}
		itemView.setData((NewsModle) _data.get(position));
		return itemView;
	}
}
