/*
 * Sends this device's registration to the backend on a new thread: the device code, the logged-in
 * user's uid and the push device token are posted as form fields, and any failure is printed and
 * otherwise ignored.
 */
package com.ixlatia.lznews.utils;

import android.content.Context;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.http.HttpUtil;

import org.apache.http.message.BasicNameValuePair;

public class Client {
	public static void postInfo(final Context context){
		new Thread() {
			@Override
			public void run() {
				try {
					
					BasicNameValuePair mobilecode = new BasicNameValuePair("mobilecode", App.IMEI);
					BasicNameValuePair uid = new BasicNameValuePair("uid", App.instance().getLoginInfo().getUid()+"");
					BasicNameValuePair device_token = new BasicNameValuePair("device_token", App.DEVICE_TOKEN);

					HttpUtil.postByHttpClient(context,
							"https://news-backend.example/api.php?ctl=index&act=postClientsInfo&platform=1&appid=YOUR_APP_ID",
							mobilecode,uid,device_token);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
