/*
 * Binds each question model from the shared data to a QuestionItemView, reusing a row when it
 * carries its own view as its tag.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.view.QuestionItemView;
import com.ixlatia.lznews.view.QuestionItemView_;

/**
 * Question rows of the ask board, each a QuestionItemView.
 */
public class QuestionAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        QuestionItemView itemView;
        if (convertView != null && convertView.getTag() instanceof QuestionItemView) {
            itemView = (QuestionItemView) convertView.getTag();
        } else {
            itemView = QuestionItemView_.build(parent.getContext());
            // Storing the view as its own tag is what lets the instanceof check above recognize
            // this row as reusable on a later call.
            itemView.setTag(itemView);
        }
        itemView.setValues((QuestionModle) _data.get(position));
        return itemView;
    }
}
