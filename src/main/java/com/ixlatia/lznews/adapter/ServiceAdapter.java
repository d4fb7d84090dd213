/*
 * Builds a ServiceItemView for each service, passing only the name and icon of each ServiceItem.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.GridBaseAdapter;
import com.ixlatia.lznews.bean.ServiceItem;
import com.ixlatia.lznews.view.ServiceItemView;
import com.ixlatia.lznews.view.ServiceItemView_;

/**
 * Cells of the services grid: the service name over its icon.
 */
public class ServiceAdapter extends GridBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ServiceItemView itemView;
        // Reuse depends on the tag: a recycled view whose tag is its own ServiceItemView is
        // rebound, and anything else is replaced by a new view from the generated builder, tagged
        // with itself.
        if (convertView != null && convertView.getTag() instanceof ServiceItemView) {
            itemView = (ServiceItemView) convertView.getTag();
        } else {
            itemView = ServiceItemView_.build(parent.getContext());
            itemView.setTag(itemView);
        }
        ServiceItem item = (ServiceItem) _data.get(position);
        itemView.setData(item.getName(), item.getIcon());
        return itemView;
    }
}
