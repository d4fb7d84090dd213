/*
 * List adapter that shows each BaoliaoModle entry with a MyBaoliaoItemView, a different row view
 * from the one BaoliaoAdapter uses for the same model.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.BaoliaoModle;
import com.ixlatia.lznews.view.MyBaoliaoItemView;
import com.ixlatia.lznews.view.MyBaoliaoItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class MyBaoliaoAdapter extends ListBaseAdapter {
    @Override
    public View getRealView(int position, View convertView,
                            ViewGroup parent) {
        MyBaoliaoItemView baoliaoItemView = null;
        // Only a recycled row tagged with its view is reused; a newly built view tags itself so it
        // can be found on a later recycle.
        if (convertView != null && convertView.getTag() != null) {
            baoliaoItemView = (MyBaoliaoItemView) convertView.getTag();
        } else {
            baoliaoItemView = MyBaoliaoItemView_.build(parent.getContext());
            baoliaoItemView.setTag(baoliaoItemView);
        }

        // Entries must be BaoliaoModle objects, or the cast throws ClassCastException.
        BaoliaoModle baoliao = (BaoliaoModle) _data.get(position);
        baoliaoItemView.setData(baoliao);
        return baoliaoItemView;
    }
}
