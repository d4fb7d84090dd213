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
 * The app's dialog: a title, a message or a list of choices, and up to two buttons.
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

    /** Own content below the title (the share dialog's platforms). */
    public void setContent(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
        mContent.setVisibility(View.VISIBLE);
    }

    /** A plain list of choices. */
    public void setItemsWithoutChk(String[] items, AdapterView.OnItemClickListener listener) {
        mList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        showItems(items, android.R.layout.simple_list_item_1, listener);
    }

    /** A list of choices with the one at checkedItem marked. */
    public void setItems(String[] items, int checkedItem, AdapterView.OnItemClickListener listener) {
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        showItems(items, android.R.layout.simple_list_item_single_choice, listener);
        mList.setItemChecked(checkedItem, true);
    }

    private void showItems(String[] items, int rowLayout, AdapterView.OnItemClickListener listener) {
        mList.setAdapter(new ArrayAdapter<String>(getContext(), rowLayout, items));
        mList.setOnItemClickListener(listener);
        mList.setVisibility(View.VISIBLE);
    }

    /** A null listener just closes the dialog. */
    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(mNegative, textId, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(mPositive, textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    private void setButton(Button button, int textId, final DialogInterface.OnClickListener listener,
                           final int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }
}
