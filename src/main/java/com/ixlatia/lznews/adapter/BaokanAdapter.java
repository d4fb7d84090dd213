/*
 * List adapter that shows each BaokanModle entry as a BaokanItemView, reusing recycled rows and
 * binding only the entry's image.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.BaokanModle;
import com.ixlatia.lznews.view.BaokanItemView;
import com.ixlatia.lznews.view.BaokanItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class BaokanAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        BaokanItemView baokanItemView = null;
        // A recycled row is reused only when it carries an item view as its tag; otherwise a new
        // view is built and tags itself, so a later recycle takes the first branch.
        if (convertView != null && convertView.getTag() != null) {
            baokanItemView = (BaokanItemView) convertView.getTag();
        } else {
            baokanItemView = BaokanItemView_.build(parent.getContext());
            convertView = baokanItemView;
            convertView.setTag(baokanItemView);
        }

        // Every entry in _data must be a BaokanModle, or the cast throws ClassCastException.
        BaokanModle baokan = (BaokanModle) _data.get(position);
        baokanItemView.setData(baokan.getImage());
        return convertView;
    }
}
