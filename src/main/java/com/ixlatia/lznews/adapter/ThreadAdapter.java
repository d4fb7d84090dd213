/*
 * Binds each ThreadModle in the shared data to a ThreadItemView row.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.ThreadModle;
import com.ixlatia.lznews.view.ThreadItemView;
import com.ixlatia.lznews.view.ThreadItemView_;

/**
 * Thread rows of a forum section, each a ThreadItemView.
 */
public class ThreadAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ThreadItemView itemView;
        // A recycled row is reused only when its tag is a ThreadItemView; new rows are tagged with
        // themselves so the next call recognizes them.
        if (convertView != null && convertView.getTag() instanceof ThreadItemView) {
            itemView = (ThreadItemView) convertView.getTag();
        } else {
            itemView = ThreadItemView_.build(parent.getContext());
            itemView.setTag(itemView);
        }
        itemView.setValues((ThreadModle) _data.get(position));
        return itemView;
    }
}
