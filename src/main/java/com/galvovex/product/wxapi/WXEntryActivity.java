/*
 * Receives callbacks from the WeChat SDK and hands show-message requests to the Flutter side.
 * onCreate and onNewIntent pass the launching intent to an IWXAPI built from the "wxAppid"
 * manifest meta-data, and the SDK calls back onReq. onReq reads the message's ext value and either
 * sends it over the plugin channel as "wxOpenLaunchApp" or, with no plugin yet, keeps it in the
 * static messageExt; it then opens SplashActivity.
 */
package com.galvovex.product.wxapi;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.galvovex.product.AppPlugin;
import com.galvovex.product.welcome.ui.SplashActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    private static String TAG = "MicroMsg.WXEntryActivity";

    private IWXAPI api;
    // 用于app未启动时存储通知消息的ext值
    public static String messageExt;

    @Override
    public void onCreate(Bundle bundle) {
        // Built first so both onCreate and onNewIntent have an API instance before any intent is
        // handled.
        api = WXAPIFactory.createWXAPI(this, getMetaValue("wxAppid"), false);

        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Replacing the stored intent keeps later getIntent calls on this new intent rather than
        // the first one.
        setIntent(intent);
        api.handleIntent(intent, this);

        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        // 4: show-message request sent from WeChat
        if (req.getType() == 4 && req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showMessageReq = (ShowMessageFromWX.Req) req;
            String extMsg = showMessageReq.message.messageExt;
            AppPlugin plugin = SplashActivity.Companion.getAppPlugin();
            // No plugin from SplashActivity means the value cannot be sent now, so it is parked in
            // the shared static field.
            if(plugin!= null){
                plugin.channel.invokeMethod("wxOpenLaunchApp",extMsg);
            }else{
                messageExt = extMsg;
            }
            Intent intent1 = new Intent(this,SplashActivity.class);
            startActivity(intent1);
        }
        // Runs for every request type, so the activity closes after each request.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    private String getMetaValue(String key) {
        String channelID = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            channelID = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The app id is trimmed before it is used.
        return channelID.trim();
    }

}
