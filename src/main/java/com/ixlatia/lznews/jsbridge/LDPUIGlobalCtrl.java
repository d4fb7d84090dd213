/*
 * Dispatches JavaScript bridge calls by method name to actions on the app's current activity.
 * These actions close it, show or store share data, open the in-app browser or an external
 * browser, or open the login, registration and user-info screens. Each handled name returns true.
 * Unknown names return false, and so does an openWindow call rejected by the 200 ms tap debounce.
 * Only setWebShare answers through the callback context. The one piece of state is lastTapTime,
 * which is shared by all openWindow calls made to the same plugin instance.
 */
package com.ixlatia.lznews.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixlatia.lznews.AppManager;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.activity.EditUserInfoActivity_;
import com.ixlatia.lznews.activity.LoginActivity_;
import com.ixlatia.lznews.activity.RegActivity_;
import com.ixlatia.lznews.wedget.Share;
import com.ixlatia.lznews.wedget.slideingactivity.IntentUtils;
import com.netease.JSBridge.LDJSCallbackContext;
import com.netease.JSBridge.LDJSParams;
import com.netease.JSBridge.LDJSPlugin;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;

public class LDPUIGlobalCtrl extends LDJSPlugin {
	
	public static final String TAG = "LDPUIGlobalCtrl";

    /**
     * Starts at construction time, so an openWindow call arriving within 200 ms of the plugin
     * being created is also ignored.
     */
    private long lastTapTime = System.currentTimeMillis();
	
	@Override
	public boolean execute(String realMethod, LDJSParams args, LDJSCallbackContext callbackContext) throws JSONException {
    	if (realMethod.equals("closeWindow")) {
			AppManager.getAppManager().finishActivity();
	
		} else if(realMethod.equals("share")){
			String title = args.jsonParamForkey("title").toString();
			String desc = args.jsonParamForkey("desc").toString();
			String sharelink = args.jsonParamForkey("sharelink").toString();
			String imgsrc = args.jsonParamForkey("imgsrc").toString();
			
			Activity context = AppManager.getAppManager().currentActivity();
			
			Share mShare = new Share(context, title, desc, sharelink, imgsrc);
			mShare.show();
			
		} else if(realMethod.equals("setWebShare")){
			String title = args.jsonParamForkey("title").toString();
			String desc = args.jsonParamForkey("desc").toString();
			String sharelink = args.jsonParamForkey("sharelink").toString();
			String imgsrc = args.jsonParamForkey("imgsrc").toString();
			
			// The cast requires the front activity to be a BaseActivity. Here the four share
			// fields are only stored on it; nothing is shown.
			BaseActivity context = (BaseActivity)AppManager.getAppManager().currentActivity();
			
			context.setShareTitle(title);
			context.setShareContent(desc);
			context.setShareUrl(sharelink);
			context.setShareImage(new UMImage(context, imgsrc));
			
			// Unlike the other branches, this one reports success back to the page with the value
			// 1.
			callbackContext.success(1);
		}
		else
		 if (realMethod.equals("openWindow")) {
	        long currentTapTime = System.currentTimeMillis();

	        // ignore repeated taps within 200 ms
	        if(currentTapTime - lastTapTime < 200){
	        	// The time is updated even on a rejected tap, so a steady stream of fast taps
	        	// keeps being ignored. For example, after an accepted tap at 0 ms, taps at 150 ms
	        	// and 300 ms are both rejected, because each is only 150 ms after the previous
	        	// one.
	        	lastTapTime = currentTapTime;
	        	return false;
	        }
	        lastTapTime = currentTapTime;

			String title = args.jsonParamForkey("title").toString();
			String url = args.jsonParamForkey("url").toString();
			// Falls back to 0 when the key is absent, through the "0" default, or when the value
			// is not an integer, because that parse failure is caught and logged.
			Integer windowNoTitle = 0;
			
			try {
				windowNoTitle = Integer.valueOf(args.jsonParamForkey("windowNoTitle", "0").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			Activity context = AppManager.getAppManager().currentActivity();
			Intent intent = new Intent(context, BrowserActivity_.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			// Passed as an Integer extra, so the receiving activity must read it as an int.
			intent.putExtra("windowNoTitle", windowNoTitle);
			IntentUtils.startPreviewActivity(context, intent, 0);
			
		}  else if (realMethod.equals("openBrowser")){
			
			String url = args.jsonParamForkey("url").toString();
			
			Intent intent=new Intent();

		    // This is the standard view action, so the system chooses which app opens the parsed
		    // URL outside this app.
		    intent.setAction("android.intent.action.VIEW");

		    Uri content_url = Uri.parse(url);

		    intent.setData(content_url);

		    AppManager.getAppManager().currentActivity().startActivity(intent);
			
		}  else if (realMethod.equals("openLogin")) {
			Activity context = AppManager.getAppManager().currentActivity();
			
			Intent intent = new Intent(context, LoginActivity_.class);
			IntentUtils.startPreviewActivity(context, intent, 0);
		} else if (realMethod.equals("openRegister")) {
			Activity context = AppManager.getAppManager().currentActivity();
			
			Intent intent = new Intent(context, RegActivity_.class);
			IntentUtils.startPreviewActivity(context, intent, 0);
		} else if (realMethod.equals("openUserInfo")) {
			Activity context = AppManager.getAppManager().currentActivity();
			
			Intent intent = new Intent(context, EditUserInfoActivity_.class);
			IntentUtils.startPreviewActivity(context, intent, 0);
		} else {
			return false;
		}
         
       // Every branch that does not return early is treated as handled.
       return true;
    }
         
}
