/*
 * Builds a CommonDialog that the back key or a touch outside it will dismiss.
 */
package com.ixlatia.lznews.view.dialog;

import android.content.Context;

public class DialogHelper {

	/** 可取消的通用对话框 */
	public static CommonDialog getPinterestDialogCancelable(Context context) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
