/*
 * Receiver for the favorite service type. Its canonical class name is the action it listens for,
 * and it leaves all handling of the extras to an attached IHandReceiver callback.
 */
package com.ixlatia.lznews.service;

import android.os.Bundle;

public class FavoriteBroadcastReceiver extends BaseBroadcastReceiver {

    public static final String TAG = FavoriteBroadcastReceiver.class.getCanonicalName();

    @Override
    public void onReceive (Bundle bundle) {
    }
}
