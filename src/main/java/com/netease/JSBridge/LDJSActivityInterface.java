/*
 * The host page given to plugins; LDJSService also reads its assets through getContext.
 */
package com.netease.JSBridge;

import android.app.Activity;
import android.content.Context;

/**
 * 提供给插件的宿主页面
 */
public interface LDJSActivityInterface {

	Activity getActivity();

	Context getContext();
}
