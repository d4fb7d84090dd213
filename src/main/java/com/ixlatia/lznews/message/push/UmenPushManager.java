/*
 * Configures the push agent for the app and turns clicked notifications into activity launches.
 * instance creates one shared object around the Application. init installs the message handler,
 * the sound, light and vibration settings and the click handler, then calls register, whose
 * success stores the device token in App.DEVICE_TOKEN. A click with a custom action reaches
 * handerMsgCallToActivity, which maps the message's extra fields to a target activity class plus
 * its extras and passes the intent to ServiceHelper.startActivityWithAppIsRuning. The public
 * string constants are the extra keys that ServiceHelper reads back.
 */
package com.ixlatia.lznews.message.push;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.activity.DetailsActivity_;
import com.ixlatia.lznews.activity.MainActivity_;
import com.ixlatia.lznews.activity.MessageActivity_;
import com.ixlatia.lznews.activity.SpecialActivity_;
import com.ixlatia.lznews.bean.NewsModle;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public final class UmenPushManager {

	/**
	 * ServiceHelper checks tasks against this package to choose between a direct launch and a
	 * launcher restart.
	 */
	public static final String APP_PACKAGE = "com.ixlatia.lznews";
	
	/**
	 * Boolean extra marking a launch that came from a notification click.
	 */
	public static final String FORM_NOTICE_OPEN = "FormNoticeOpen";
	
	/**
	 * Extra key under which the whole click Intent is carried as a Parcelable.
	 */
	public static final String FORM_NOTICE_OPEN_DATA = "FormNoticeOpenData";
	
	
	/**
	 * Extra key holding the target activity Class as a Serializable.
	 */
	public static final String CALL_TO_ACTIVITY = "CallToActivity";
	
	private PushAgent mPushAgent;
	
	private static UmenPushManager mInstance = null;
	
	private Application mApp;
	
	/**
	 * The instance is created on the first call; the Application passed on later calls is ignored.
	 */
	public static UmenPushManager instance(Application app){
		if(mInstance==null){
			mInstance = new UmenPushManager(app);
		}
		return mInstance;
	}
	
	private UmenPushManager(Application app){
		mApp = app;
		mPushAgent = PushAgent.getInstance(mApp);
	}
	
    /**
     * 初始化设置
     */
	public void init(){
		initUmengMessageHandler();
		
		// Notifications are shown even while the app is in the foreground.
		mPushAgent.setNotificaitonOnForeground(true);
		
		/** 设定通知的声音、灯光、振动 **/
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.setNotificationPlayLights(1);
		mPushAgent.setNotificationPlayVibrate(1);
	
		initActionHandler();
		mPushAgent.register(new IUmengRegisterCallback() {
			
			@Override
			public void onSuccess(String deviceToken) {
				// A successful registration keeps the token in App.DEVICE_TOKEN; onFailure does
				// nothing, so the previous value stays.
				App.DEVICE_TOKEN = deviceToken;
			}
			
			@Override
			public void onFailure(String s, String s1) {

			}
		});
	}

	
	/**
	 * 友盟消息接收处理
	 */
	private void initUmengMessageHandler() {
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			
			@Override
			public void dealWithCustomMessage(Context context, final UMessage msg) {
				// Custom messages are handled on the main looper. isClickOrDismissed is fixed at
				// true, so each custom message is recorded as a click.
				new Handler(mApp.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						//对于自定义消息，PushSDK默认只统计送达。若开发者需要统计点击和忽略，则需手动调用统计方法。
						boolean isClickOrDismissed = true;
						if(isClickOrDismissed) {
						    //自定义消息的点击统计
						    UTrack.getInstance(mApp.getApplicationContext()).trackMsgClick(msg);
						} else {
						    //自定义消息的忽略统计
						    UTrack.getInstance(mApp.getApplicationContext()).trackMsgDismissed(msg);
						}
					}
				});

			}
			
			@Override
			public Notification getNotification(Context context,
					UMessage msg) {
				int builder_id = msg.builder_id;
				Notification n = super.getNotification(context, msg);
				return n;
			}
		};
		
		mPushAgent.setMessageHandler(messageHandler);
	}

	/**
	 * 友盟通知点击处理
	 */
	private void initActionHandler() {
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

			// Only notifications whose click action is custom reach this handler; everything it
			// does is in handerMsgCallToActivity.
			@Override
			public void dealWithCustomAction(Context context,
					UMessage msg) {
				//调用处理事件方法
		        handerMsgCallToActivity(context,msg);
			}
		};
		
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
	
	/**
	 * 处理推送的消息
	 * @param context
	 * @param msg
	 */
	private void  handerMsgCallToActivity(Context context,UMessage msg){
		// Only notification-type messages that have extras are handled, and a message without an
		// "action" extra leads to no launch.
		if(msg.extra!=null &&UMessage.DISPLAY_TYPE_NOTIFICATION.equals(msg.display_type)){
			Intent intent = new Intent();
			//拉取action判断是那种类型数据
			String action = msg.extra.get("action");
			if(action!=null){
				//message 私信
				if("message".equals(action)){					
					// Private messages open the message activity, and NOTICE marks that the screen
					// came from a notification.
					intent.putExtra(UmenPushManager.CALL_TO_ACTIVITY, MessageActivity_.class);
					intent.putExtra("NOTICE", true);
					intent.putExtra("msgCount", 999);
				}
				//news 新闻
				else if("news".equals(action)){
					
					// newstype picks the screen. "1" gives a special topic built from nid and
					// ntitle. "3" gives the browser at nurl. "4" gives the browser at a magazine
					// address built from nid. Any other value, including a missing one, gives the
					// details screen. For example, newstype "2" with nid "42" opens details with
					// news_id "42".
					String newstype = msg.extra.get("newstype");
					String nid = msg.extra.get("nid");
					String ntitle = msg.extra.get("ntitle");
					String nurl = msg.extra.get("nurl");
					
					//newstype==1 专题
					if("1".equals(newstype)){
						intent.putExtra(UmenPushManager.CALL_TO_ACTIVITY, SpecialActivity_.class);
						intent.putExtra("special_id", nid);
						NewsModle topic = new NewsModle();
						topic.setDocid(nid);
						topic.setTitle(ntitle);
						intent.putExtra("newsModle", topic);
					}
					//newstype==3 浏览器打开链接
					else if("3".equals(newstype)){
						intent.putExtra(UmenPushManager.CALL_TO_ACTIVITY, BrowserActivity_.class);
						intent.putExtra("title", ntitle);
						intent.putExtra("url", nurl);
					}
					//newstype==4 报纸
					else if("4".equals(newstype)){
						intent.putExtra(UmenPushManager.CALL_TO_ACTIVITY, BrowserActivity_.class);
						intent.putExtra("title", ntitle);
						// The magazine id from nid is appended as the last query parameter.
						String magazineUrl = "https://api.newsapp.example/api.php?ctl=baokan&act=show&platform=1&appid=128&magazine_id=" + nid;
						intent.putExtra("url", magazineUrl);
					}
					//其他类型 新闻详情
					else{
						intent.putExtra(UmenPushManager.CALL_TO_ACTIVITY, DetailsActivity_.class);
						intent.putExtra("NOTICE", true);
						intent.putExtra("news_id", nid);
						intent.putExtra("url", nurl);
					}
				}
				//outlink
				else if("outlink".equals(action)){
					// Outlink messages read their own title and url extras rather than the news
					// fields.
					String title = msg.extra.get("title");
					String url = msg.extra.get("url");
					
					intent.putExtra(UmenPushManager.CALL_TO_ACTIVITY, BrowserActivity_.class);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
				}
				else{
					//其他 打开主界面
					intent.putExtra(UmenPushManager.CALL_TO_ACTIVITY, MainActivity_.class);
					intent.putExtra("NOTICE", true);					
				}
				//根据app运行状态打开对应界面
				ServiceHelper.startActivityWithAppIsRuning(context, intent);
			}
		}
	}
	
	
}
