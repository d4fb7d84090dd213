/*
 * Binds each VideoModle row to a VideoItemView, reusing a recycled view when it carries such a
 * view as its tag and building a new one otherwise; ListBaseAdapter calls this only for positions
 * inside the rows.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.VideoModle;
import com.ixlatia.lznews.view.VideoItemView;
import com.ixlatia.lznews.view.VideoItemView_;

/**
 * Video rows of the VR list, each a VideoItemView.
 */
public class VideoAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        VideoItemView itemView;
        if (convertView != null && convertView.getTag() instanceof VideoItemView) {
            itemView = (VideoItemView) convertView.getTag();
        } else {
            itemView = VideoItemView_.build(parent.getContext());
            // The view tags itself, so a recycled view can be recognised later; a view tagged any
            // other way fails the check and is not reused.
            itemView.setTag(itemView);
        }
        itemView.setData((VideoModle) _data.get(position));
        return itemView;
    }
}
