/*
 * List adapter that shows each MagazineModle entry in a MagazineItemView, reusing tagged rows and
 * passing the whole model to setValues.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.MagazineModle;
import com.ixlatia.lznews.view.MagazineItemView;
import com.ixlatia.lznews.view.MagazineItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class MagazineAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        MagazineItemView magazineItemView = null;
        // Reuse needs a recycled row and its tag; a newly built view becomes convertView and
        // stores itself as the tag for later recycles.
        if (convertView != null && convertView.getTag() != null) {
            magazineItemView = (MagazineItemView) convertView.getTag();
        } else {
            magazineItemView = MagazineItemView_.build(parent.getContext());
            convertView = magazineItemView;
            convertView.setTag(magazineItemView);
        }

        // Entries must be MagazineModle objects, or the cast throws ClassCastException.
        MagazineModle magazine = (MagazineModle) _data.get(position);
        magazineItemView.setValues(magazine);
        return convertView;
    }
}
