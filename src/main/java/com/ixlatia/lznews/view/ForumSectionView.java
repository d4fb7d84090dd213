/*
 * Group header in the forum board list: inflated from item_select, it shows only the name of the
 * given ForumModle in its item_title view.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.ForumModle;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 板块模块分组
 *
 */
@EViewGroup(R.layout.item_select)
public class ForumSectionView extends LinearLayout { 

	@ViewById(R.id.item_title) 
	protected TextView itemTitle;

	public ForumSectionView(Context context) {
		super(context);
	}

	public void setValues(ForumModle forumModle) {
		itemTitle.setText(forumModle.getName()); 
	}
}
