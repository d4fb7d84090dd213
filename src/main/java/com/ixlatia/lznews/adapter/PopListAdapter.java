/*
 * Fills a popup list with one text row per SimpleItem and marks the selected items with a
 * different background and text color. The list is kept by reference, so getCount follows its
 * current size.
 */
package com.ixlatia.lznews.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.SimpleItem;

import java.util.List;

public class PopListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SimpleItem> adapterList;
	private LayoutInflater inflater;

	public PopListAdapter(Context context, List<SimpleItem> lists) {
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.adapterList = lists;
	}

	@Override
	public int getCount() {
		return adapterList.size();
	}

	/**
	 * Returns the position, not the SimpleItem, so callers must index the list themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, as the ViewHolder lint
		// suppression allows; each row therefore reflects the current select flag with no leftover
		// state from a recycled view.
		convertView = inflater.inflate(R.layout.pop_list_item, null);

		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.pop_list_item_ll);

		TextView tv = (TextView) convertView.findViewById(R.id.pop_list_item_tv);

		tv.setText(adapterList.get(position).getName());

		// Selected rows get the translucent background with white text; other rows get the
		// clickable background and a color state list for the text. setBackground exists only from
		// API level 16, hence the NewApi suppression.
		if (adapterList.get(position).isSelect()){
			ll.setBackground(mContext.getResources().getDrawable(
					R.drawable.translucent_bg_img));
				tv.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			ll.setBackground(mContext.getResources().getDrawable(
					R.drawable.click_item_50off_bg));
				tv.setTextColor(mContext.getResources().getColorStateList(R.color.item_month));
		}
		return convertView;
	}

}
