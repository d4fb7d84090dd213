// Stand-in for the Aliyun phone-number auth SDK (a sign-in service, not served on Maven Central): app facts.
package com.nirvana.tools.core;

import android.content.Context;

public class AppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
