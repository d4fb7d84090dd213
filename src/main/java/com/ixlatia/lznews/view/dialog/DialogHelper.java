package com.ixlatia.lznews.view.dialog;

import android.content.Context;

/**
 * Makes the app's dialogs.
 */
public class DialogHelper {

    /** A dialog that a tap outside or the back key closes. */
    public static CommonDialog getPinterestDialogCancelable(Context context) {
        return new CommonDialog(context, true);
    }
}
