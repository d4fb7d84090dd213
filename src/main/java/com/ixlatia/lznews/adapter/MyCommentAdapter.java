/*
 * List adapter that binds each Comment entry to a MyCommentItemView, reusing tagged recycled rows
 * and passing the whole comment to setData.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.Comment;
import com.ixlatia.lznews.view.MyCommentItemView;
import com.ixlatia.lznews.view.MyCommentItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class MyCommentAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView,
                            ViewGroup parent) {
        MyCommentItemView commentItemView = null;
        // Reuse needs both a recycled row and its tag; a fresh view stores itself as the tag so
        // later calls can recover it.
        if (convertView != null && convertView.getTag() != null) {
            commentItemView = (MyCommentItemView) convertView.getTag();
        } else {
            commentItemView = MyCommentItemView_.build(parent.getContext());
            commentItemView.setTag(commentItemView);
        }

        // Every entry in _data must be a Comment, or the cast throws ClassCastException.
        Comment comment = (Comment) _data.get(position);
        commentItemView.setData(comment);
        return commentItemView;
    }
}
