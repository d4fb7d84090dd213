package com.ixlatia.lznews.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.User;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.LeftConfigJson;
import com.ixlatia.lznews.http.json.UserJson;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.apache.http.message.BasicNameValuePair;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The stand-in server for the ask, forum, tips, live, services and e-paper screens, and waiting on them. */
public final class CommunityScreens {
    static NewsServer server;

    static void startServer() {
        server = NewsServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
    }

    static void stopServer() {
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the steps with each of the app's requests answered 500, as by a failing server. */
    static void failing(Runnable steps) throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        String before = System.getProperty(HttpUtil.SERVER_PROPERTY);
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            steps.run();
        } finally {
            System.setProperty(HttpUtil.SERVER_PROPERTY, before);
            failing.stop(0);
        }
    }

    /** Waits for the failure message, shown once the wait dialog is gone. */
    static void awaitFailure(Activity activity, int message) {
        await(() -> activity.getString(message).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    /** Runs the main looper until the condition holds (background requests run on their own threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in the way LoginActivity does (session cookie and saved login), without the screen. */
    static User login(String mobile, String password) throws Exception {
        App app = App.instance();
        User user = UserJson.instance(app).readJsonUserModles(HttpUtil.postByHttpClient(app,
                "https://news.example/api.php?ctl=lzuser&act=dologin&platform=1&appid=128",
                new BasicNameValuePair("username", mobile), new BasicNameValuePair("password", password)));
        user.setAccessType("mobile");
        app.saveLoginInfo(user);
        return user;
    }

    /** The left-menu configuration (the forum host) as the app keeps it in App.leftConfig. */
    static void loadLeftConfig(Context context) throws Exception {
        App.leftConfig = LeftConfigJson.instance(context).readJsonLeftConfigModles(HttpUtil.getByHttpClient(context,
                "https://news.example/api.php?ctl=index&act=leftconfig&platform=1&appid=128"));
    }

    /** Types the text into the emoji input of the screen and sends it. */
    static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    /** The list of a pull-to-refresh view. */
    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Whether a row of the adapter shows the text. */
    static boolean shows(ListAdapter adapter, ViewGroup parent, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (contains(adapter.getView(i, null, parent), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row that shows the text. */
    static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (contains(list.getAdapter().getView(i, null, list), text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no row shows " + text);
    }

    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
