/*
 * List adapter that renders each MediaMemberModle entry with a MediaMemberItemView, reusing tagged
 * rows and passing the whole model to setTexts.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.MediaMemberModle;
import com.ixlatia.lznews.view.MediaMemberItemView;
import com.ixlatia.lznews.view.MediaMemberItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class MediaMemberAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        MediaMemberItemView textItemView = null;
        // A recycled row is reused only when it carries its view as a tag; a new view becomes
        // convertView and tags itself.
        if (convertView != null && convertView.getTag() != null) {
            textItemView = (MediaMemberItemView) convertView.getTag();
        } else {
            textItemView = MediaMemberItemView_.build(parent.getContext());
            convertView = textItemView;
            convertView.setTag(textItemView);
        }

        // Each entry must be a MediaMemberModle, or the cast throws ClassCastException.
        MediaMemberModle text = (MediaMemberModle) _data.get(position);
        textItemView.setTexts(text);
        return convertView;
    }
}
