package com.ixlatia.lznews.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ixlatia.lznews.R;

/**
 * The wait dialog of {@link DialogControl}: a spinner and one line of text.
 */
public class WaitDialog extends Dialog {

    private TextView mMessage;

    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait);
        // A touch outside does not close it, but Back still does, since cancelable is left as it
        // is.
        setCanceledOnTouchOutside(false);
        mMessage = (TextView) findViewById(R.id.waiting_tv);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
