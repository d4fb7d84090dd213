// Stand-in for the Aliyun phone-number auth SDK (a sign-in service, not served on Maven Central): clicks on the login page's own controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
