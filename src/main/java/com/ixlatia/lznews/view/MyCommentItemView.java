/*
 * Shows one of the user's own comments with its text, review result and publish date.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Comment;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.message_list_lv_item)
public class MyCommentItemView extends LinearLayout{

	@ViewById(R.id.tv_message_list_lv_item_title)
	protected TextView nameItem;
	@ViewById(R.id.tv_message_list_lv_item_time)
	protected TextView timeItem;
	@ViewById(R.id.tv_message_list_lv_item_content)
	protected TextView contentItem;
	
	public MyCommentItemView(Context context){
		super(context);
	}
	
	public void setData(Comment comment){
		// Columns are used differently from their names: the title view shows the comment text,
		// timeItem shows the review result, and contentItem shows the publish date.
		nameItem.setText(comment.getContent());
		timeItem.setText((comment.isChecked() ? "通过审核" : "未通过审核"));
		contentItem.setText(comment.getPubDate());	
	}
}
