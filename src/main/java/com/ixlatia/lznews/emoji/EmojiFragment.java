/*
 * Builds a comment input from a text field, an emoji grid, an anonymous check box and emoji and
 * send buttons, and hands the trimmed text to its listeners on send. The constructor flags and the
 * anonymous visibility are stored before the view exists and applied in onCreateView. The public
 * methods that touch views check for a missing view, so they can be called earlier. The emoji
 * button swaps the grid and the soft keyboard, and onBackPressed closes an open grid first.
 */
package com.ixlatia.lznews.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.fragment.BaseFragment;

/**
 * 评论输入: 文字框, 表情宫格, 匿名选项, 发送
 */
public class EmojiFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shown in the grid in array order; a tapped grid position indexes this array directly, so the
	 * adapter and the insert stay in step.
	 */
	private static final String[] EMOJIS = {
			"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E",
			"\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83E\uDD14",
			"\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF39",
			"\uD83C\uDF89", "\uD83D\uDD25", "\uD83D\uDCAA" };

	private final boolean showEmojiButton;
	private final boolean showSend;
	private EditText mInput;
	private GridView mEmojiGrid;
	private CheckBox mAnonymous;
	/**
	 * Kept so that a visibility set before onCreateView still reaches the check box once it is
	 * inflated; it starts hidden.
	 */
	private int anonymousVisibility = View.GONE;
	/**
	 * Either listener, both or neither may be set; send calls each non-null one, the first with
	 * the text only and the second also with the check box state.
	 */
	private EmojiTextListener mListener;
	private EmojiTextListener2 mListener2;

	/**
	 * Shows both buttons. The framework also uses this constructor when it re-creates the
	 * fragment, so both flags then fall back to true.
	 */
	public EmojiFragment() {
		this(true, true);
	}

	/**
	 * @param showEmojiButton 是否显示表情按钮
	 * @param showSend 是否显示发送按钮
	 */
	public EmojiFragment(boolean showEmojiButton, boolean showSend) {
		this.showEmojiButton = showEmojiButton;
		this.showSend = showSend;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_emoji, container, false);
		mInput = (EditText) view.findViewById(R.id.et_input);
		mEmojiGrid = (GridView) view.findViewById(R.id.emoji_grid);
		mAnonymous = (CheckBox) view.findViewById(R.id.cb_anonymous);
		View emojiBtn = view.findViewById(R.id.btn_emoji);
		View send = view.findViewById(R.id.btn_send);
		emojiBtn.setVisibility(showEmojiButton ? View.VISIBLE : View.GONE);
		send.setVisibility(showSend ? View.VISIBLE : View.GONE);
		emojiBtn.setOnClickListener(this);
		send.setOnClickListener(this);
		// Applies a visibility that may have been set before this view existed.
		mAnonymous.setVisibility(anonymousVisibility);
		mEmojiGrid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), R.layout.item_emoji, EMOJIS));
		mEmojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getSelectionStart is -1 when the field has no selection, so it is clamped to 0
				// and the emoji goes at the front. Otherwise it goes in at the cursor, for example
				// after the third character for cursor 3, and any selected text stays after it.
				int start = Math.max(mInput.getSelectionStart(), 0);
				mInput.getText().insert(start, EMOJIS[position]);
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_emoji) {
			// Grid open: close it and raise the keyboard. Grid closed: hide the keyboard first,
			// then open the grid, so the two never show at once.
			if (mEmojiGrid.getVisibility() == View.VISIBLE) {
				mEmojiGrid.setVisibility(View.GONE);
				showKeyboard();
			} else {
				hideKeyboard();
				mEmojiGrid.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.btn_send) {
			// Trimmed, so blank input arrives as an empty string; it is passed on even then,
			// leaving empty checks to the listener.
			String text = mInput.getText().toString().trim();
			if (mListener != null) {
				mListener.onSendClick(text);
			}
			if (mListener2 != null) {
				mListener2.onSendClick(text, mAnonymous.isChecked());
			}
		}
	}

	public void setEmojiTextListener(EmojiTextListener listener) {
		mListener = listener;
	}

	public void setEmojiTextListener2(EmojiTextListener2 listener) {
		mListener2 = listener;
	}

	public void setAnonymousVisibility(int visibility) {
		// Stored as well as applied, so the value survives until onCreateView if the view is not
		// there yet.
		anonymousVisibility = visibility;
		if (mAnonymous != null) {
			mAnonymous.setVisibility(visibility);
		}
	}

	public void requestFocusInput() {
		if (mInput != null) {
			mInput.requestFocus();
		}
	}

	/** 发送后清空 */
	public void reset() {
		// mInput is null before onCreateView, and the other two views are assigned with it, so
		// this one check guards all three.
		if (mInput != null) {
			mInput.setText("");
			mAnonymous.setChecked(false);
			mEmojiGrid.setVisibility(View.GONE);
		}
	}

	/** 表情宫格未打开时弹出键盘 */
	public void showKeyboardIfNoEmojiGrid() {
		// Skips the keyboard while the grid is open, so the two do not cover the screen together.
		if (mEmojiGrid != null && mEmojiGrid.getVisibility() != View.VISIBLE) {
			showKeyboard();
		}
	}

	/** 返回键先收起表情宫格 */
	@Override
	public boolean onBackPressed() {
		// Returns true when it used the press to close the grid; false lets the caller handle back
		// as usual.
		if (mEmojiGrid != null && mEmojiGrid.getVisibility() == View.VISIBLE) {
			mEmojiGrid.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	private void showKeyboard() {
		if (mInput == null) {
			return;
		}
		// Focus comes first because the soft keyboard is shown for the focused view.
		mInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private void hideKeyboard() {
		// No null check on mInput here, since this is only reached from onClick, which needs the
		// inflated view.
		InputMethodManager imm = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
		}
	}

	public interface EmojiTextListener {
		void onSendClick(String text);
	}

	public interface EmojiTextListener2 {
		void onSendClick(String text, boolean isAnonymousChecked);
	}
}
