package com.ixlatia.lznews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.ixlatia.lznews.activity.AccountScreensTest;
import com.ixlatia.lznews.activity.BrowserActivity;
import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.utils.Client;
import com.ixlatia.lznews.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.List;

import newsserver.NewsServer;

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
        Intent open = new Intent(app, BrowserActivity_.class).putExtra("url", server.baseUrl() + "/");
        Robolectric.buildActivity(BrowserActivity_.class, open).setup();
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        pay.onResp(resp);
        assertTrue(pay.isFinishing());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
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
        App.DEVICE_TOKEN = "device-token-1";
        Client.postInfo(app);
        AccountScreensTest.waitFor(() -> server.clientReports().size() == 1);
        assertEquals("device-token-1", server.clientReports().get(0).getString("device_token"));
        assertEquals(App.IMEI, server.clientReports().get(0).getString("mobilecode"));
    }
}
