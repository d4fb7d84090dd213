package com.netease.JSBridge;

import android.app.Activity;
import android.content.Context;

/**
 * The screen that hosts a bridged web view, as the plugins see it.
 */
public interface LDJSActivityInterface {
    Activity getActivity();

    Context getContext();
}
