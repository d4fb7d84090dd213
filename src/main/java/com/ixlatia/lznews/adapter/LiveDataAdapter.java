/*
 * List adapter that binds each LiveDataModle entry to a LiveDataItemView. It also overrides the
 * base adapter's loadMoreHasBg hook to return false.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.LiveDataModle;
import com.ixlatia.lznews.view.LiveDataItemView;
import com.ixlatia.lznews.view.LiveDataItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class LiveDataAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        LiveDataItemView liveItemView = null;
        // A recycled row is reused only if its tag holds the item view; a new view becomes
        // convertView and tags itself so it can be recovered on later calls.
        if (convertView != null && convertView.getTag() != null) {
            liveItemView = (LiveDataItemView) convertView.getTag();
        } else {
            liveItemView = LiveDataItemView_.build(parent.getContext());
            convertView = liveItemView;
            convertView.setTag(liveItemView);
        }

        // Each entry must be a LiveDataModle, or the cast throws ClassCastException.
        LiveDataModle liveModle = (LiveDataModle) _data.get(position);
        liveItemView.setData(liveModle);
        return convertView;
    }

    /**
     * Returns false on every call; the base adapter decides what this flag changes for its
     * load-more row.
     */
    @Override
    protected boolean loadMoreHasBg() {
        return false;
    }
}
