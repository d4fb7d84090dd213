/*
 * Binds each NewsModle row to a VideoItemSmallView, reusing recycled views that carry themselves
 * as tag and building new ones otherwise. The context given at construction is handed to every row
 * as an Activity.
 */
package com.ixlatia.lznews.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.view.VideoItemSmallView;
import com.ixlatia.lznews.view.VideoItemSmallView_;

/**
 * The video news of the video tab, one VideoItemSmallView per row.
 */
public class VideoListAdapter extends ListBaseAdapter {
    /**
     * Read only at bind time and cast to Activity there, so a context that is not an Activity
     * throws ClassCastException at the first row.
     */
    private Context mContext;

    public VideoListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        VideoItemSmallView itemView;
        if (convertView != null && convertView.getTag() instanceof VideoItemSmallView) {
            itemView = (VideoItemSmallView) convertView.getTag();
        } else {
            // New views take the parent's context, not mContext.
            itemView = VideoItemSmallView_.build(parent.getContext());
            itemView.setTag(itemView);
        }
        itemView.setData((Activity) mContext, (NewsModle) _data.get(position));
        return itemView;
    }
}
