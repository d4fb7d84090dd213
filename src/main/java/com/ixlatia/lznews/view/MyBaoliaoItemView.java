/*
 * Shows one of the user's own tip-off submissions with its title, review result and time.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.BaoliaoModle;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.message_list_lv_item)
public class MyBaoliaoItemView extends LinearLayout{

	@ViewById(R.id.tv_message_list_lv_item_title)
	protected TextView nameItem;
	@ViewById(R.id.tv_message_list_lv_item_time)
	protected TextView timeItem;
	@ViewById(R.id.tv_message_list_lv_item_content)
	protected TextView contentItem;
	
	public MyBaoliaoItemView(Context context){
		super(context);
	}
	
	public void setData(BaoliaoModle baoliaoModle){
		nameItem.setText(baoliaoModle.getTitle());
		// The view named timeItem shows the review result, 通过审核 if isChecked and 未通过审核 otherwise.
		// The submission time goes into contentItem.
		timeItem.setText((baoliaoModle.isChecked() ? "通过审核" : "未通过审核"));
		contentItem.setText(baoliaoModle.getTime());	
	}
}
