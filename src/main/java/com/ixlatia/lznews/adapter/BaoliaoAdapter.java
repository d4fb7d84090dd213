/*
 * List adapter that renders each BaoliaoModle entry in a BaoliaoItemView and hands the whole model
 * to the view for binding.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.BaoliaoModle;
import com.ixlatia.lznews.view.BaoliaoItemView;
import com.ixlatia.lznews.view.BaoliaoItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class BaoliaoAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        BaoliaoItemView baoliaoItemView = null;
        // A row without a tag is never reused; a newly built view tags itself so that later
        // recycles can recover it.
        if (convertView != null && convertView.getTag() != null) {
            baoliaoItemView = (BaoliaoItemView) convertView.getTag();
        } else {
            baoliaoItemView = BaoliaoItemView_.build(parent.getContext());
            baoliaoItemView.setTag(baoliaoItemView);
        }

        BaoliaoModle baoliao = (BaoliaoModle) _data.get(position);
        baoliaoItemView.setData(baoliao);
        // The item view is returned in both branches; on reuse it is the object taken from
        // convertView's tag.
        return baoliaoItemView;
    }
}
