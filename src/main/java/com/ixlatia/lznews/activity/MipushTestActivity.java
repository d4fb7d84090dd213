/*
 * Receives a tapped push notification, parses its JSON body into a UMessageModle, and opens
 * whatever the message asks for before closing itself. onMessage parses the body and posts the
 * model to a Handler created with the activity, whose handleMessage runs handerMsgCallToActivity
 * and then finish. The after_open value picks the target: a named activity class with the message
 * extras, a browser on the extras url, or the welcome screen for any other value.
 */
package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.UMessageModle;
import com.ixlatia.lznews.http.json.UMessageJson;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.common.UmLog;

import java.util.Map;

public class MipushTestActivity extends UmengNotifyClickActivity {
	private static String TAG = MipushTestActivity.class.getName();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UMessageModle uMessage = (UMessageModle) msg.obj;
			handerMsgCallToActivity(getApplicationContext(), uMessage);
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_mipush);
	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		String body = intent.getStringExtra("body");
		UmLog.i(TAG, body); // body内容即消息的内容
		UMessageModle uMessage = UMessageJson.instance(getApplicationContext())
				.readJsonUMessageModle(body);
		// Passing the model through the Handler defers the launch to the looper of the thread that
		// created the activity, instead of running it inside onMessage.
		Message message = Message.obtain();
		message.obj = uMessage;
		handler.sendMessage(message);
	}

	private void handerMsgCallToActivity(Context context, UMessageModle msg) {
		String after_open = msg.getAfter_open();
		if ("go_activity".equals(after_open)) {
			try {
				// The activity class is resolved from the name in the message. If no class has
				// that name, the error is only printed and nothing opens, though the handler still
				// finishes this activity.
				Intent intent = new Intent(context, Class.forName(msg
						.getActivity()));
				intent.putExtra("NOTICE", true);
				for (Map.Entry<String, String> entry : msg.getExtra()
						.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Entries with a null key are skipped, and each other value is added as a
					// string extra.
					if (key != null) {
						intent.putExtra(key, value);
					}
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if ("go_url".equals(after_open)) {
			if (!StringUtils.isEmpty(msg.getExtra().get("url"))) {
				X5UIHelper.openBrowser(getApplicationContext(), msg.getExtra()
						.get("url"));
			}
		} else {
			Intent intent = new Intent(context, WelcomeActivity_.class);
			startActivity(intent);
		}
	}

}
