package com.ixlatia.lznews.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.fragment.BaseFragment;

/**
 * The input bar for comments and answers: a text field, an "anonymous" choice and a send button.
 */
public class EmojiFragment extends BaseFragment {

    public interface EmojiTextListener {
        void onSendClick(String text);
    }

    public interface EmojiTextListener2 {
        void onSendClick(String text, boolean isAnonymousChecked);
    }

    private EmojiTextListener mListener;
    private EmojiTextListener2 mListener2;
    private EditText mInput;
    private CheckBox mAnonymous;
    private int mAnonymousVisibility = View.GONE;

    public EmojiFragment() {
        this(true, false);
    }

    public EmojiFragment(boolean showEmoji, boolean showAnonymous) {
        if (showAnonymous) {
            mAnonymousVisibility = View.VISIBLE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_emoji, container, false);
        mInput = (EditText) root.findViewById(R.id.emoji_input);
        mAnonymous = (CheckBox) root.findViewById(R.id.emoji_anonymous);
        mAnonymous.setVisibility(mAnonymousVisibility);
        root.findViewById(R.id.emoji_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString();
                if (mListener != null) {
                    mListener.onSendClick(text);
                }
                if (mListener2 != null) {
                    mListener2.onSendClick(text, mAnonymous.isChecked());
                }
            }
        });
        return root;
    }

    public void setEmojiTextListener(EmojiTextListener listener) {
        mListener = listener;
    }

    public void setEmojiTextListener2(EmojiTextListener2 listener) {
        mListener2 = listener;
    }

    public void setAnonymousVisibility(int visibility) {
        mAnonymousVisibility = visibility;
        if (mAnonymous != null) {
            mAnonymous.setVisibility(visibility);
        }
    }

    public void requestFocusInput() {
        if (mInput != null) {
            mInput.requestFocus();
        }
    }

    /** Empties the field and hides the keyboard. */
    public void reset() {
        if (mInput == null) {
            return;
        }
        mInput.setText("");
        InputMethodManager imm = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }

    /** There is no emoji grid, so the keyboard comes up for the field. */
    public void showKeyboardIfNoEmojiGrid() {
        if (mInput == null) {
            return;
        }
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
