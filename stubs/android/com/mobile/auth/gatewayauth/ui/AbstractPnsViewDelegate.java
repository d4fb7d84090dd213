// Stand-in for the Aliyun phone-number auth SDK (a sign-in service, not served on Maven Central): sets up a layout added to the login page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
