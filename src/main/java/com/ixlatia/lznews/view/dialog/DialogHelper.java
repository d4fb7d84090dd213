package com.ixlatia.lznews.view.dialog;

import android.content.Context;

public class DialogHelper {

    /** A dialog that the back key or a touch outside closes. */
    public static CommonDialog getPinterestDialogCancelable(Context context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
