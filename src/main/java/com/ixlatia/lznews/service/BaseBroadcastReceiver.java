/*
 * Base class for broadcast receivers. Each broadcast's extras Bundle goes first to an optional
 * IHandReceiver callback, set through BroadcastReceiverManager, and then to the subclass's
 * onReceive(Bundle).
 */
package com.ixlatia.lznews.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 自定义广播接收器抽像类
 * 
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
	
	public BroadcastReceiverManager.IHandReceiver	iHandReceiver = null;
	
	public void setIHandReceiver(BroadcastReceiverManager.IHandReceiver l) {
		this.iHandReceiver = l;
	}
	
    @Override
    public void onReceive (Context context, Intent intent) {   	
    	// The callback runs before the subclass handler, and extras are passed on as they are,
    	// null included.
    	if(iHandReceiver!=null){
    		iHandReceiver.onReceiver(intent.getExtras());
    	} 
    	
        Bundle bundle = intent.getExtras();

        onReceive(bundle);
    }

    /**
     * 响应广播
     * @param paraBundle
     */
    public abstract void onReceive(Bundle paraBundle);
}
