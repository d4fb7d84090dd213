package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.view.QuestionItemView;
import com.ixlatia.lznews.view.QuestionItemView_;

/**
 * The questions of an ask category, one QuestionItemView per row.
 */
public class QuestionAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        QuestionItemView itemView;
        if (convertView != null && convertView.getTag() instanceof QuestionItemView) {
            itemView = (QuestionItemView) convertView.getTag();
        } else {
            itemView = QuestionItemView_.build(parent.getContext());
            itemView.setTag(itemView);
        }
        QuestionModle item = (QuestionModle) _data.get(position);
        itemView.setValues(item);
        return itemView;
    }
}
