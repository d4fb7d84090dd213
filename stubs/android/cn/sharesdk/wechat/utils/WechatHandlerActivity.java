// Stand-in for ShareSDK's WeChat module (not served on Maven Central): the base of the activity WeChat calls back.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
