/*
 * Tests of what outside services feed into the app: a pay result handed to WXPayEntryActivity, the
 * client report posted to the news server, and push notices tapped through the push SDK's click
 * handler or through MipushTestActivity. setUp starts a news server and points HttpUtil at it
 * through the system property; tearDown clears the property and stops the server. payload builds
 * the notice JSON both push paths read. tap and vendorTap hand a notice in and return the activity
 * intent the app then started, which assertOpens checks by class name.
 */
package com.ixlatia.lznews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixlatia.lznews.activity.CommunityScreens;
import com.ixlatia.lznews.activity.BrowserActivity;
import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.activity.DetailsActivity_;
import com.ixlatia.lznews.activity.MainActivity_;
import com.ixlatia.lznews.activity.MessageActivity_;
import com.ixlatia.lznews.activity.MipushTestActivity;
import com.ixlatia.lznews.activity.SpecialActivity_;
import com.ixlatia.lznews.activity.WelcomeActivity_;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.utils.Client;
import com.ixlatia.lznews.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** What the platform and outside services call: WeChat pay callback, client report, push. */
@RunWith(RobolectricTestRunner.class)
public class PushAndCallbacksTest {
    private NewsServer server;
    private App app;

    @Before
    public void setUp() {
        server = NewsServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
        app = App.instance();
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void payResultReachesTheBrowser() {
        // A BrowserActivity_ is opened first because the pay result travels as a broadcast, and
        // the test checks that a receiver inside BrowserActivity is registered for it.
        Intent open = new Intent(app, BrowserActivity_.class).putExtra("url", server.baseUrl() + "/");
        Robolectric.buildActivity(BrowserActivity_.class, open).setup();
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        // ERR_OK passed to onResp must finish the pay activity and broadcast a result map whose
        // error_code is the string "0".
        pay.onResp(resp);
        assertTrue(pay.isFinishing());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken as the pay result; the loop sets toBrowser if any receiver
        // matching it is a class nested in BrowserActivity.
        Intent result = sent.get(sent.size() - 1);
        HashMap<?, ?> map = (HashMap<?, ?>) result.getSerializableExtra("result");
        assertEquals("0", map.get("error_code"));
        boolean toBrowser = false;
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(result)) {
            toBrowser |= r.getClass().getEnclosingClass() == BrowserActivity.class;
        }
        assertTrue(toBrowser);
    }

    @Test
    public void clientReportReachesTheServer() throws Exception {
        // DEVICE_TOKEN is a static field, so it is set before postInfo. The wait polls until the
        // server holds exactly one report, whose device_token and mobilecode must match App's
        // values.
        App.DEVICE_TOKEN = "device-token-1";
        Client.postInfo(app);
        CommunityScreens.await(() -> server.clientReports().size() == 1);
        assertEquals("device-token-1", server.clientReports().get(0).getString("device_token"));
        assertEquals(App.IMEI, server.clientReports().get(0).getString("mobilecode"));
    }

    private static JSONObject payload(String afterOpen, String activity, String... extra) throws Exception {
        JSONObject e = new JSONObject();
        // extra is read as alternating keys and values, so ("action", "news") becomes
        // {"action":"news"}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extra.length; i += 2) {
            e.put(extra[i], extra[i + 1]);
        }
        // msg_id and display_type are fixed. after_open and activity go into body, which the push
        // paths read to decide what to open.
        return new JSONObject().put("msg_id", "m1").put("display_type", "notification").put("extra", e)
                .put("body", new JSONObject().put("after_open", afterOpen).put("activity", activity));
    }

    /** A tap on an Umeng notice, as the push SDK hands it to the app's click handler. */
    private Intent tap(String... extra) throws Exception {
        // The handler the app registered with PushAgent gets a go_custom notice through
        // dealWithCustomAction; the app's reaction is read back as the next started activity.
        UmengNotificationClickHandler handler =
                (UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler();
        handler.dealWithCustomAction(app, new UMessage(payload("go_custom", "", extra)));
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void pushNoticeOpensTheScreenItNames() throws Exception {
        // A running task with MainActivity_ on top makes the app count as open, so each notice
        // below opens its screen directly.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity_.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));

        assertOpens(MessageActivity_.class, tap("action", "message"));
        // With newstype 1, nid becomes special_id and the topic screen shows ntitle. Newstype 3
        // passes nurl on as url. Newstype 4 opens the browser on a URL ending magazine_id=9.
        // outlink opens the browser, and any other action opens home.
        Intent special = tap("action", "news", "newstype", "1", "nid", "7", "ntitle", "城市更新三年行动");
        assertOpens(SpecialActivity_.class, special);
        assertEquals("7", special.getStringExtra("special_id"));
        TextView topicTitle = Robolectric.buildActivity(SpecialActivity_.class, special).setup().get().findViewById(R.id.title);
        assertEquals("城市更新三年行动", topicTitle.getText().toString());
        assertEquals("http://a.example/x", tap("action", "news", "newstype", "3", "nurl", "http://a.example/x").getStringExtra("url"));
        Intent paper = tap("action", "news", "newstype", "4", "nid", "9");
        assertOpens(BrowserActivity_.class, paper);
        assertTrue(paper.getStringExtra("url").endsWith("magazine_id=9"));
        assertOpens(BrowserActivity_.class, tap("action", "outlink", "url", "http://a.example/y"));
        assertOpens(MainActivity_.class, tap("action", "other"));

        // not running: the launcher starts and the home screen replays the notice
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        // With no tasks, the tap must start WelcomeActivity_ instead of the screen the notice
        // names.
        Intent launch = tap("action", "news", "newstype", "0", "nid", "101");
        assertOpens(WelcomeActivity_.class, launch);
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class, launch).setup().get();
        // Five seconds of looper time let the welcome screen start home. Building that
        // MainActivity_ is then expected to start DetailsActivity_ for nid 101.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent home = shadowOf(welcome).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity_.class, home).setup();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertOpens(DetailsActivity_.class, details);
        DetailsActivity_ article = Robolectric.buildActivity(DetailsActivity_.class, details).setup().get();
        // The article title is loaded from the news server for nid 101, so the check polls until
        // it is shown.
        CommunityScreens.await(() -> "市政府召开常务会议部署冬季工作".equals(
                ((TextView) article.findViewById(R.id.new_title)).getText().toString()));
    }

    @Test
    public void vendorChannelNoticeOpensActivityUrlOrApp() throws Exception {
        // go_activity must open the named class with the extra values copied as string extras.
        // go_url passes the url extra on, and go_app starts WelcomeActivity_.
        Intent next = vendorTap(payload("go_activity", MessageActivity_.class.getName(), "msgCount", "3"));
        assertOpens(MessageActivity_.class, next);
        assertEquals("3", next.getStringExtra("msgCount"));
        assertEquals("http://a.example/z", vendorTap(payload("go_url", "", "url", "http://a.example/z")).getStringExtra("url"));
        assertOpens(WelcomeActivity_.class, vendorTap(payload("go_app", "")));
    }

    private Intent vendorTap(JSONObject body) {
        // Each call builds a fresh MipushTestActivity and passes the JSON as the body extra. It
        // then idles the looper so posted work runs and expects the activity to finish before the
        // started intent is returned.
        MipushTestActivity click = Robolectric.buildActivity(MipushTestActivity.class).setup().get();
        click.onMessage(new Intent().putExtra("body", body.toString()));
        ShadowLooper.idleMainLooper();
        assertTrue(click.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }
}
