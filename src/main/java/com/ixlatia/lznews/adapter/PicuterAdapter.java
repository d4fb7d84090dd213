/*
 * Binds picture models from the inherited _data list to photo item views, reusing a recycled view
 * only when it still carries its item view as the tag.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.PicuterModle;
import com.ixlatia.lznews.view.PhotoItemView;
import com.ixlatia.lznews.view.PhotoItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class PicuterAdapter extends ListBaseAdapter {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		PhotoItemView photoItemView = null;
		if (convertView == null || convertView.getTag() == null) {
			photoItemView = PhotoItemView_.build(parent.getContext());
			convertView = photoItemView;
			convertView.setTag(photoItemView);
		} else {
			photoItemView = (PhotoItemView) convertView.getTag();
		}

		// Each row shows the model's title and picture through setData; the cast assumes every
		// element in _data is a PicuterModle.
		PicuterModle modle = (PicuterModle) _data.get(position);
		photoItemView.setData(modle.getTitle(), modle.getPic());

		return convertView;
	}
}
