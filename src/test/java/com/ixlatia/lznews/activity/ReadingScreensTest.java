package com.ixlatia.lznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity_;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import newsserver.NewsServer;

/** The reading screens, each opened with the extras its caller puts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {
    private static NewsServer server;

    @BeforeClass
    public static void startServer() {
        server = NewsServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = SystemClock.uptimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    @Test
    public void topicGridOpensTopicWithItsNews() throws Exception {
        final SpecialTabActivity tab = open(SpecialTabActivity_.class, new Intent());
        final GridView grid = tab.mListView.getRefreshableView();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        NewsModle topic = (NewsModle) grid.getAdapter().getItem(0);
        assertEquals("城市更新三年行动", topic.getTitle());

        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(tab).getNextStartedActivity();
        final SpecialActivity special = open(SpecialActivity_.class, next);
        assertEquals("城市更新三年行动", special.mTitle.getText().toString());
        final ListView list = special.mListView.getRefreshableView();
        await(() -> list.getItemAtPosition(list.getHeaderViewsCount()) instanceof NewsModle);
        assertEquals("背街小巷提升工程过半", ((NewsModle) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() - 1); // less the end-of-list row
    }

    @Test
    public void browserPageCallsAppThroughTheBridge() {
        // opened as SpecialActivity opens an article
        BrowserActivity a = open(BrowserActivity_.class, new Intent().putExtra("title", "t")
                .putExtra("url", server.baseUrl() + "/news/show.aspx?id=201&formapp=1").putExtra("newsType", "news").putExtra("newsId", "201"));
        android.webkit.WebView page = (android.webkit.WebView) a.mWebView.getView();
        assertEquals(server.baseUrl() + "/news/show.aspx?id=201&formapp=1", shadowOf(page).getLastLoadedUrl());

        assertTrue(a._webviewClient.shouldOverrideUrlLoading(a.mWebView, "ldjsbridge://appinfo/checkLogin?callbackId=cb1&params=%7B%7D"));
        assertEquals("javascript:LDJSBridge.onResult(\"cb1\",0)", shadowOf(page).getLastLoadedUrl());
        a._webviewClient.shouldOverrideUrlLoading(a.mWebView, "ldjsbridge://appinfo/noSuch?callbackId=cb2");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:LDJSBridge.onError(\"cb2\""));
    }

    @Test
    public void browserSharesItsPageToWeChat() {
        BrowserActivity a = open(BrowserActivity_.class, new Intent().putExtra("title", "办事指南")
                .putExtra("url", server.baseUrl() + "/page/guide?formapp=1"));
        a.handleShare();
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_share_weichat).performClick();
        ShareAction last = ShareAction.shared().get(ShareAction.shared().size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, last.getPlatform());
        assertEquals(server.baseUrl() + "/page/guide?", last.getWeb().toUrl());
        assertEquals("办事指南", last.getWeb().getTitle());
    }

    @Test
    public void pictureNewsOpensInTheGallery() throws Exception {
        List<NewsModle> news = new NewsListJson(RuntimeEnvironment.getApplication()).readJsonNewsModles(
                HttpUtil.getByHttpClient(RuntimeEnvironment.getApplication(), "http://portal.example/ajax/ajax_longsun.ashx?api=getnews&page=1"));
        NewsModle pictures = null;
        for (NewsModle n : news) {
            if (n.getImgLists() != null && "1".equals(n.getShowType())) {
                pictures = n;
            }
        }
        ImagePreviewActivity_ a = open(ImagePreviewActivity_.class, new Intent().putExtra("newsModle", pictures));
        TextView count = (TextView) a.findViewById(R.id.photo_count);
        assertEquals("1/" + pictures.getImgLists().size(), count.getText().toString());
        assertEquals(pictures.getTitle(), ((TextView) a.findViewById(R.id.title)).getText().toString());
    }
}
