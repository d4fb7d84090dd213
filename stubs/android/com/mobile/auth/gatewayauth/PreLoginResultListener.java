// Stand-in for the Aliyun phone-number auth SDK (a sign-in service, not served on Maven Central): answers of the login page preload.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String errorMsg);
}
