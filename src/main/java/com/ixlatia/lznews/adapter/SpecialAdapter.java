package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.GridBaseAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.view.SpecialItemView;
import com.ixlatia.lznews.view.SpecialItemView_;

/**
 * The topics grid, one SpecialItemView per cell.
 */
public class SpecialAdapter extends GridBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        SpecialItemView itemView;
        if (convertView != null && convertView.getTag() instanceof SpecialItemView) {
            itemView = (SpecialItemView) convertView.getTag();
        } else {
            itemView = SpecialItemView_.build(parent.getContext());
            itemView.setTag(itemView);
        }
        NewsModle item = (NewsModle) _data.get(position);
        itemView.setData(item);
        return itemView;
    }
}
