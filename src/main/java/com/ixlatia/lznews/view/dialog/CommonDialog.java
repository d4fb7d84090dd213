/*
 * General dialog over a fixed layout with a title, a message, a list, a custom content area and
 * two buttons. Each setter fills one part and makes it visible, so a caller shows only the parts
 * it uses. The views are looked up once in the constructor and kept in final fields.
 */
package com.ixlatia.lznews.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatia.lznews.R;

/**
 * 通用对话框: 标题, 文字或列表或自定义内容, 取消/确定按钮
 */
public class CommonDialog extends Dialog {

	private final TextView mTitle;
	private final TextView mMessage;
	private final ListView mList;
	private final FrameLayout mContent;
	private final Button mNegative;
	private final Button mPositive;

	public CommonDialog(Context context) {
		super(context);
		// Must come before setContentView, as the platform requires for window features; it drops
		// the window title so the layout's own title view is used.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mList = (ListView) findViewById(R.id.dialog_list);
		mContent = (FrameLayout) findViewById(R.id.dialog_content);
		mNegative = (Button) findViewById(R.id.dialog_negative);
		mPositive = (Button) findViewById(R.id.dialog_positive);
	}

	@Override
	public void setTitle(int titleId) {
		// Routed through the CharSequence overload so both forms write into the layout's title
		// view.
		setTitle(getContext().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
		mMessage.setVisibility(View.VISIBLE);
	}

	/** 自定义内容 */
	public void setContent(View view) {
		// Earlier content is removed, so each call replaces the content rather than adding to it.
		mContent.removeAllViews();
		mContent.addView(view);
		mContent.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(mNegative, textId, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(mPositive, textId, listener, DialogInterface.BUTTON_POSITIVE);
	}

	private void setButton(Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener receives this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE and must
				// dismiss the dialog itself; with no listener, a click simply dismisses it.
				if (listener != null) {
					listener.onClick(CommonDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}

	/** 列表项, 无选中标记 */
	public void setItemsWithoutChk(String[] items, AdapterView.OnItemClickListener listener) {
		mList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		mList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		mList.setOnItemClickListener(listener);
		mList.setVisibility(View.VISIBLE);
	}

	/** 列表项, 标出选中的一项 */
	public void setItems(String[] items, int selected, AdapterView.OnItemClickListener listener) {
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items));
		// An index outside the items, such as -1, leaves no row checked.
		if (selected >= 0 && selected < items.length) {
			mList.setItemChecked(selected, true);
		}
		// The item listener gets the row click; the dialog stays open unless the listener
		// dismisses it.
		mList.setOnItemClickListener(listener);
		mList.setVisibility(View.VISIBLE);
	}
}
