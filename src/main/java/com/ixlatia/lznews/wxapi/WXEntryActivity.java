/*
 * Empty subclass of the Umeng WeChat callback activity, inheriting its behavior unchanged.
 */
package com.ixlatia.lznews.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
