/*
 * List adapter that displays each ForumModle entry through a ForumItemView and passes the whole
 * model to setValues.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.ForumModle;
import com.ixlatia.lznews.view.ForumItemView;
import com.ixlatia.lznews.view.ForumItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class ForumAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        ForumItemView itemView = null;
        // Reuse needs both a recycled row and its tag; a freshly built view sets itself as its own
        // tag so it can be found again.
        if (convertView != null && convertView.getTag() != null) {
            itemView = (ForumItemView) convertView.getTag();
        } else {
            itemView = ForumItemView_.build(parent.getContext());
            itemView.setTag(itemView);
        }

        // Every entry in _data must be a ForumModle, or the cast throws ClassCastException.
        ForumModle forum = (ForumModle) _data.get(position);
        itemView.setValues(forum);
        return itemView;
    }
}
