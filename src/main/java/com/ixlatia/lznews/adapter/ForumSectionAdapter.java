/*
 * List adapter that shows each ForumModle entry with a ForumSectionView instead of the item view
 * that ForumAdapter uses for the same model.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.ForumModle;
import com.ixlatia.lznews.view.ForumSectionView;
import com.ixlatia.lznews.view.ForumSectionView_;

import org.androidannotations.annotations.EBean;

@EBean
public class ForumSectionAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        ForumSectionView itemView = null;
        // Only a recycled row tagged with its view is reused; a new view tags itself so the next
        // recycle of that row takes this branch.
        if (convertView != null && convertView.getTag() != null) {
            itemView = (ForumSectionView) convertView.getTag();
        } else {
            itemView = ForumSectionView_.build(parent.getContext());
            itemView.setTag(itemView);
        }

        // Entries must be ForumModle objects, or the cast throws ClassCastException.
        ForumModle forum = (ForumModle) _data.get(position);
        itemView.setValues(forum);
        return itemView;
    }
}
