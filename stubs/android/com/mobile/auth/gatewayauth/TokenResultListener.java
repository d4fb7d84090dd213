// Stand-in for the Aliyun phone-number auth SDK (a sign-in service, not served on Maven Central): answers of the environment check and the login, as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
