package com.ixlatia.lznews.utils;

import android.content.Context;

/**
 * Status bar facts of the vendor systems.
 */
public class MIUIFlymeUtils {

    public static int getStatusBarHeight(Context context) {
        // The framework dimen is looked up by name. The result is 0 when the platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
