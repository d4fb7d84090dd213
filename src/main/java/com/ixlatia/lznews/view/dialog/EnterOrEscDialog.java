/*
 * Shows a two-button confirm dialog using the EnterOrEscDialogStyle theme. The constructor
 * inflates dialog_enter_or_esc and hooks both buttons to this object. Chained setters then change
 * the message, its gravity, the button labels and whether the title panel shows. A listener
 * receives the choice, and every button press closes the dialog before the listener is told.
 */
package com.ixlatia.lznews.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;

/**
 * 确认返回的对话框
 */
public class EnterOrEscDialog extends Dialog implements View.OnClickListener {

	private LinearLayout llWarTitlePanel;// 游戏提示面板
	private TextView tvTitleMsg;// 对话框的文字显示
	private Button btnEnter;// 确定按钮
	private Button btnEsc;// 返回按钮
	

	private Context context = null;

	public EnterOrEscDialog(Context context) {
		super(context, R.style.EnterOrEscDialogStyle);
		this.context = context;
		init();
	}

	/**
	 * The title panel starts hidden, and only shoWarTitlePanel makes it visible.
	 */
	private void init() {
		setContentView(R.layout.dialog_enter_or_esc);

		tvTitleMsg = (TextView) findViewById(R.id.tvTitleMsg);
		btnEnter = (Button) findViewById(R.id.btnDialogEnter);
		llWarTitlePanel = (LinearLayout) findViewById(R.id.llWarTitlePanel);
		llWarTitlePanel.setVisibility(View.GONE);
		btnEsc = (Button) findViewById(R.id.btnDialogEsc);

		btnEnter.setOnClickListener(this);
		btnEsc.setOnClickListener(this);
		
	}

	/**
	 * Every setter returns this so calls can be chained before show.
	 */
	public EnterOrEscDialog setDialogTitleMsg(CharSequence title) {
		tvTitleMsg.setText(title);
		return this;
	}
	public EnterOrEscDialog setContextGravity(int gtavity){
		tvTitleMsg.setGravity(gtavity);
		return this;
	}
	public EnterOrEscDialog shoWarTitlePanel() {
		llWarTitlePanel.setVisibility(View.VISIBLE);
		return this;
	}

	public EnterOrEscDialog setEnterTitle(CharSequence title) {
		btnEnter.setText(title);
		return this;
	}

	public EnterOrEscDialog setEscTitle(CharSequence title) {
		btnEsc.setText(title);
		return this;
	}

	private OnEnterOrEscClickListener onEnterOrEscClickListener = null;

	public EnterOrEscDialog setOnEnterOrEscClickListener(
			OnEnterOrEscClickListener onEnterOrEscClickListener) {
		this.onEnterOrEscClickListener = onEnterOrEscClickListener;
		return this;
	}

	public static interface OnEnterOrEscClickListener {
		public void onEnterClick();

		public void onEscClick();
	}

	/**
	 * dismiss runs first, so the dialog is already closing when onEnterClick or onEscClick is
	 * called; with no listener set, a press only closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.btnDialogEnter) {
			if (onEnterOrEscClickListener != null) {
				onEnterOrEscClickListener.onEnterClick();
			}
		} else if (v.getId() == R.id.btnDialogEsc) {
			if (onEnterOrEscClickListener != null) {
				onEnterOrEscClickListener.onEscClick();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean onTouchEvent = super.onTouchEvent(event);
		if (!onTouchEvent) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				dismiss();
			}
		}
		return true;
	}

}
