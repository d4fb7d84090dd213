/*
 * Declared as an AndroidAnnotations bean, it binds each ServiceItem in the shared data to a
 * ServiceIndexItemView.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.GridBaseAdapter;
import com.ixlatia.lznews.bean.ServiceItem;
import com.ixlatia.lznews.view.ServiceIndexItemView;
import com.ixlatia.lznews.view.ServiceIndexItemView_;

import org.androidannotations.annotations.EBean;

/**
 * The recommended services of the home tab, one ServiceIndexItemView per cell.
 */
@EBean
public class ServiceIndexAdapter extends GridBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ServiceIndexItemView itemView;
        // Any non-null tag is taken as the item view, which matches how this adapter tags every
        // view it creates with itself; the whole ServiceItem is then passed to setData.
        if (convertView != null && convertView.getTag() != null) {
            itemView = (ServiceIndexItemView) convertView.getTag();
        } else {
            itemView = ServiceIndexItemView_.build(parent.getContext());
            itemView.setTag(itemView);
        }
        itemView.setData((ServiceItem) _data.get(position));
        return itemView;
    }
}
