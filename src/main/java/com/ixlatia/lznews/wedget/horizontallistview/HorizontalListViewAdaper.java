/*
 * Supplies one title row per ScrollerAd. It reads from the very list given to the constructor, so
 * that list and its order define the items.
 */
package com.ixlatia.lznews.wedget.horizontallistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.ScrollerAd;

import java.util.ArrayList;

/**
 * The titles of the ad bar, one per ad.
 */
public class HorizontalListViewAdaper extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<ScrollerAd> mList;

    public HorizontalListViewAdaper(Context context, ArrayList<ScrollerAd> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, and HorizontalListView passes it with each click.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // HorizontalListView always passes null here, so each call inflates a fresh row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_scroll_ad, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.ad_title);
        title.setText(mList.get(position).getTitle());
        return convertView;
    }
}
