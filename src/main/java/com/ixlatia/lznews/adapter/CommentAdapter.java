package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.Comment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Comments: avatar, name, time and text.
 */
public class CommentAdapter extends ListBaseAdapter {
    private String source_type;

    public CommentAdapter() {
    }

    /** The comments of a live event of that source type. */
    public CommentAdapter(String source_type) {
        this.source_type = source_type;
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getId() != R.id.comment_item) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_comment, null);
        }
        Comment comment = (Comment) _data.get(position);
        ImageLoader.getInstance().displayImage(comment.getFace(), (ImageView) convertView.findViewById(R.id.comment_face));
        ((TextView) convertView.findViewById(R.id.comment_author)).setText(comment.getAuthor());
        ((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.getPubDate());
        ((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
        return convertView;
    }
}
