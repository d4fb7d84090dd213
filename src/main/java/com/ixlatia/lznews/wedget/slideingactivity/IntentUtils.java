package com.ixlatia.lznews.wedget.slideingactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens from any context; a request code above 0 asks an activity for a result.
 */
public class IntentUtils {

    /**
     * For a context that is not an activity, requestCode is ignored.
     */
    public static void startPreviewActivity(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            // 0 or below starts the screen without asking for a result.
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // The platform requires a new task when the start comes from outside an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
