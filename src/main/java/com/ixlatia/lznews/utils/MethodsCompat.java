package com.ixlatia.lznews.utils;

import android.content.Context;

import java.io.File;

/**
 * Framework calls that differ between Android versions.
 */
public class MethodsCompat {

    public static File getExternalCacheDir(Context context) {
        // Returns null when shared storage is not available.
        return context.getExternalCacheDir();
    }
}
