/*
 * Builds a comment row for each item in the shared adapter data. A missing author is replaced with
 * a localized anonymous label, and a missing face URL with a default drawable.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.Comment;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 评论列表: 头像, 昵称, 时间, 内容
 */
public class CommentAdapter extends ListBaseAdapter {

	private String source_type;

	public CommentAdapter() {
	}

	public CommentAdapter(String source_type) {
		this.source_type = source_type;
	}

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Views whose root id is not the comment item, such as other row types, are not reused; a
		// new row is inflated instead.
		if (view == null || view.getId() != R.id.item_comment) {
			view = getLayoutInflater(parent.getContext()).inflate(R.layout.item_comment, null);
		}
		Comment comment = (Comment) _data.get(position);
		((TextView) view.findViewById(R.id.comment_author)).setText(
				StringUtils.isEmpty(comment.getAuthor()) ? parent.getContext().getString(R.string.comment_anonymous) : comment.getAuthor());
		((TextView) view.findViewById(R.id.comment_time)).setText(comment.getPubDate());
		((TextView) view.findViewById(R.id.comment_content)).setText(comment.getContent());
		ImageView face = (ImageView) view.findViewById(R.id.comment_face);
		// The default avatar is set explicitly so a recycled row does not keep the previous
		// commenter's face; a present URL is loaded with the shared list options.
		if (StringUtils.isEmpty(comment.getFace())) {
			face.setImageResource(R.drawable.ic_default_avatar);
		} else {
			ImageLoader.getInstance().displayImage(comment.getFace(), face, Options.getListOptions());
		}
		return view;
	}
}
