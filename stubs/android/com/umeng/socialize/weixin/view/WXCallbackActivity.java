// Stand-in for Umeng share SDK (not served on Maven Central): WeChat's callback screen; with no WeChat client here there is no answer to hand on, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
