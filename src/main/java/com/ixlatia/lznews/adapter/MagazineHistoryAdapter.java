/*
 * Grid adapter that shows each MagazineModle as a MagazineHisItemView, binding its add time, image
 * and selection flag.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.GridBaseAdapter;
import com.ixlatia.lznews.bean.MagazineModle;
import com.ixlatia.lznews.view.MagazineHisItemView;
import com.ixlatia.lznews.view.MagazineHisItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class MagazineHistoryAdapter extends GridBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        MagazineHisItemView magazineItemView = null;
        // Unlike the list adapters, this check looks only at whether convertView is null; a reused
        // view depends on the tag set when it was first built.
        if (convertView == null) {
            magazineItemView = MagazineHisItemView_.build(parent.getContext());
            convertView = magazineItemView;
            convertView.setTag(magazineItemView);
        } else {
            magazineItemView = (MagazineHisItemView)convertView.getTag();
        }

        MagazineModle magazine = (MagazineModle) _data.get(position);
        // The selection flag is read from the model on every bind, so changing it on an entry
        // shows up when the cell is next drawn.
        magazineItemView.setData(magazine.getAdd_time(),magazine.getImage(),magazine.isSelect());
        return convertView;
    }
}
