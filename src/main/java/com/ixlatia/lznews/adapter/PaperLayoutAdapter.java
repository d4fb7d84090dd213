/*
 * Shows one grid cell per paper page, labelled with its page number and highlighted according to
 * the model's select flag.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.GridBaseAdapter;
import com.ixlatia.lznews.bean.LayoutModle;
import com.ixlatia.lznews.view.PaperLayoutItemView;
import com.ixlatia.lznews.view.PaperLayoutItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class PaperLayoutAdapter extends GridBaseAdapter {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		PaperLayoutItemView layoutItemView = null;
		// The built item view serves as its own tag, so a recycled cell is cast back directly;
		// unlike the list adapters, this path does not check a recycled view for a missing tag.
		if (convertView == null) {
			layoutItemView = PaperLayoutItemView_.build(parent.getContext());
			convertView = layoutItemView;
			convertView.setTag(layoutItemView);
		} else {
			layoutItemView = (PaperLayoutItemView) convertView.getTag();
		}
		LayoutModle layout = (LayoutModle) _data.get(position);
		// Labels are 1-based and zero-padded to two digits: position 0 gives "01版", position 11
		// gives "12版", and position 99 gives "100版".
		layoutItemView.setData(String.format("%02d", position + 1) + "版",
				layout.isSelect());
		return convertView;
	}

}
