package com.ixlatia.lznews.activity;

import static com.ixlatia.lznews.activity.CommunityScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity_;
import com.ixlatia.lznews.bean.Comment;
import com.ixlatia.lznews.bean.MyInformation;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.MyInformationJson;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.http.json.SpecialJson;
import com.ixlatia.lznews.jsbridge.TestJSSDKBrowserActivity_;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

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

    /** On Wi-Fi, as the screens then read the server rather than their cache. */
    @Before
    public void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A news item as the news list gives it to the screens. */
    static NewsModle news(String docid) throws Exception {
        for (NewsModle n : new NewsListJson(App.instance()).readJsonNewsModles(
                HttpUtil.getByHttpClient(App.instance(), "http://portal.example/ajax/ajax_longsun.ashx?api=getnews&page=1"))) {
            if (docid.equals(n.getDocid())) {
                return n;
            }
        }
        throw new AssertionError(docid);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

        SimpleBackActivity page = open(SimpleBackActivity_.class, new Intent().putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 3));   // the services grid's 专题
        final ListView services = CommunityScreens.list(page.getWindow().getDecorView());
        await(() -> CommunityScreens.shows(services.getAdapter(), services, "城市更新三年行动"));
    }

    @Test
    public void topicRowOfTheNewsOpensItsOwnTopic() throws Exception {
        NewsModle row = news("105");
        // as NewsFragment opens a topic row
        final SpecialActivity special = open(SpecialActivity_.class, new Intent().putExtra("newsModle", row).putExtra("special_id", row.getRelId()));
        await(() -> special.mErrorLayout.getErrorState() != 2);
        final ListView list = special.mListView.getRefreshableView();
        assertEquals("背街小巷提升工程过半", ((NewsModle) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
        // a reply that is not the topic's JSON parses to a topic without news
        special.mState = SpecialActivity.STATE_REFRESH;
        special.getResult(SpecialJson.instance(special).readJsonSpecialLzModles("<html></html>"));
        await(() -> special.mState == SpecialActivity.STATE_NONE);
        // the topic's picture row above the news opens nothing
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(special).getNextStartedActivity());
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
    public void bridgeHandsTheLoginOnlyToPagesOfTheSessionsHost() throws Exception {
        String token = CommunityScreens.login("13800000001", "123456").getToken();
        BrowserActivity own = open(BrowserActivity_.class, new Intent().putExtra("title", "t").putExtra("url", server.baseUrl() + "/page/guide?formapp=1"));
        own._webviewClient.shouldOverrideUrlLoading(own.mWebView, "ldjsbridge://appinfo/getToken?callbackId=cb1&params=%7B%7D");
        assertEquals("javascript:LDJSBridge.onResult(\"cb1\"," + JSONObject.quote(token) + ")",
                shadowOf((android.webkit.WebView) own.mWebView.getView()).getLastLoadedUrl());
        BrowserActivity other = open(BrowserActivity_.class, new Intent().putExtra("title", "t").putExtra("url", "http://elsewhere.example/page"));
        other._webviewClient.shouldOverrideUrlLoading(other.mWebView, "ldjsbridge://appinfo/getToken?callbackId=cb2&params=%7B%7D");
        assertEquals("javascript:LDJSBridge.onResult(\"cb2\",0)", shadowOf((android.webkit.WebView) other.mWebView.getView()).getLastLoadedUrl());
    }

    @Test
    public void pageSetsItsShareThroughTheBridgeAndBrowserSharesIt() {
        BrowserActivity a = open(BrowserActivity_.class, new Intent().putExtra("title", "办事指南")
                .putExtra("url", server.baseUrl() + "/page/guide?formapp=1"));
        a._webviewClient.shouldOverrideUrlLoading(a.mWebView, "ldjsbridge://uiglobal/setWebShare?callbackId=cb1&params="
                + android.net.Uri.encode("{\"title\":\"指南\",\"desc\":\"办事\",\"sharelink\":\"" + server.baseUrl() + "/page/s\",\"imgsrc\":\"\"}"));
        a.handleMore();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);   // 分享
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_share_weichat).performClick();
        ShareAction last = ShareAction.shared().get(ShareAction.shared().size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, last.getPlatform());
        assertEquals(server.baseUrl() + "/page/s", last.getWeb().toUrl());
        assertEquals("指南", last.getWeb().getTitle());
        assertEquals("办事", last.getWeb().getDescription());
    }

    @Test
    public void guidePagerSkipsToHome() {
        GalleryImageActivity a = open(GalleryImageActivity_.class, new Intent());
        assertEquals(3, a.mImagePager.getAdapter().getCount());
        assertEquals(3, a.mImageListLayout.getChildCount());
        a.mSkipTips.performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jsSdkTestPageAnswersFromTheApp() {
        TestJSSDKBrowserActivity_ a = open(TestJSSDKBrowserActivity_.class, new Intent());   // the debug settings entry
        WebView x5 = (WebView) ((android.view.ViewGroup) a.findViewById(R.id.webview_panel)).getChildAt(0);
        android.webkit.WebView page = (android.webkit.WebView) x5.getView();
        assertEquals("file:///android_asset/jssdk/test.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ldjsbridge://appinfo/getClientId?callbackId=cb7&params=%7B%7D");
        assertEquals("javascript:LDJSBridge.onResult(\"cb7\"," + JSONObject.quote(TDevice.getIMEI()) + ")", shadowOf(page).getLastLoadedUrl());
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

    @Test
    public void commentPostedOnAnArticleIsListed() throws Exception {
        CommunityScreens.login("13800000001", "123456");
        Intent opened = new Intent().putExtra("newsModle", news("101"));   // as the news list opens it
        final DetailsActivity a = open(DetailsActivity_.class, opened);
        await(() -> "市政府召开常务会议部署冬季工作".equals(text(a, R.id.new_title)));
        TextView related = ((ViewGroup) a.findViewById(R.id.ll_rel_layout)).getChildAt(0).findViewById(R.id.news_time);
        assertEquals(StringUtils.friendly_time("2026-12-11 08:30:00"), related.getText().toString());   // the first related row's date as served
        await(() -> a.mAdapter != null && a.mAdapter.getDataSize() == 2);
        assertEquals("希望供暖早点开始。", ((Comment) a.mAdapter.getItem(0)).getContent());

        a.findViewById(R.id.tool_write_comment).performClick();
        ((TextView) a.findViewById(R.id.et_input)).setText("支持冬季工作部署");
        a.findViewById(R.id.btn_send).performClick();
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        final DetailsActivity again = open(DetailsActivity_.class, opened);
        await(() -> again.mAdapter != null && again.mAdapter.getDataSize() == 3);
        assertEquals("支持冬季工作部署", ((Comment) again.mAdapter.getItem(0)).getContent());
        assertEquals("小城", ((Comment) again.mAdapter.getItem(0)).getAuthor());
    }

    @Test
    public void favouriteAndPraiseToggleOnTheServer() throws Exception {
        CommunityScreens.login("13800000001", "123456");
        final DetailsActivity a = open(DetailsActivity_.class, new Intent().putExtra("newsModle", news("107")));
        await(() -> "老街区改造完成首批试点".equals(text(a, R.id.new_title)));
        final TextView fav = (TextView) a.findViewById(R.id.tool_favorite);
        fav.performClick();
        await(() -> "已收藏".equals(fav.getText().toString()));
        assertTrue(collected().contains("\"107\""));
        fav.performClick();
        await(() -> "收藏".equals(fav.getText().toString()));
        assertTrue(!collected().contains("\"107\""));

        final int zan = Integer.parseInt(text(a, R.id.zan_number));
        a.findViewById(R.id.zan_layout).performClick();
        await(() -> text(a, R.id.zan_number).equals(String.valueOf(zan + 1)));
        assertEquals(1, praiseType("107"));
        a.findViewById(R.id.zan_layout).performClick();
        await(() -> text(a, R.id.zan_number).equals(String.valueOf(zan)));
        assertEquals(0, praiseType("107"));
    }

    private static String collected() throws Exception {
        return HttpUtil.getByHttpClient(App.instance(), "http://x.example/ajax/ajax_api.ashx?api=getcollect&token=" + App.instance().getToken());
    }

    private static int praiseType(String docid) throws Exception {
        return new JSONObject(HttpUtil.getByHttpClient(App.instance(), "http://x.example/ajax/ajax_longsun.ashx?api=checkpraise&id="
                + docid + "&client=" + TDevice.getIMEI())).getJSONObject("data").getInt("praise_type");
    }

    @Test
    public void videoArticlePlaysItsVideoInline() throws Exception {
        final DetailsVideoActivity a = open(DetailsVideoActivity_.class, new Intent().putExtra("newsModle", news("103")));
        await(() -> "视频：新大桥合龙现场".equals(text(a, R.id.new_title)));
        assertEquals(android.view.View.VISIBLE, a.newImg.getVisibility());   // the cover, tapped to play
        assertEquals(android.view.View.GONE, a.videoLayout.getVisibility());
        a.newImg.performClick();   // on Wi-Fi it plays at once, inline
        assertEquals(android.view.View.VISIBLE, a.videoLayout.getVisibility());
        assertEquals(server.baseUrl() + "/media/103.mp4", shadowOf(a.mVideoView).getVideoURIString());
    }

    @Test
    public void mediaHomePageSubscribes() throws Exception {
        CommunityScreens.login("13800000001", "123456");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // as MySubscribeActivity opens a media account
        X5UIHelper.showHomePageRedirect(list, "城市交警", "https://media-upload.example/api/html/index/uid/502", "2", "502", "");
        final HomePageActivity home = open(HomePageActivity_.class, shadowOf(list).getNextStartedActivity());
        await(() -> "订阅".equals(home.mSubscribeTv.getText().toString()) && home.mSubscribeTv.getVisibility() == android.view.View.VISIBLE);
        home.mSubscribeBtn.performClick();
        await(() -> "已订阅".equals(home.mSubscribeTv.getText().toString()));
        assertEquals("1", HttpUtil.getByHttpClient(home, "https://cloud.example/api.php?ctl=dingyue&act=check&type=2&media_uid=502&token=" + App.instance().getToken()));
    }

    @Test
    public void mediaHomePageWithAFailingServerStillOffersSubscribing() throws Exception {
        CommunityScreens.login("13800000001", "123456");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        X5UIHelper.showHomePageRedirect(list, "城市交警", "https://media-upload.example/api/html/index/uid/502", "2", "502", "");
        Intent intent = shadowOf(list).getNextStartedActivity();
        CommunityScreens.failing(() -> {
            HomePageActivity home = open(HomePageActivity_.class, intent);
            await(() -> home.mSubscribeTv.getVisibility() == android.view.View.VISIBLE);
            home.mSubscribeBtn.performClick();
            await(() -> home.getString(R.string.bookFailed).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals(android.view.View.VISIBLE, home.mSubscribeTv.getVisibility());
            MySubscribeActivity mine = open(MySubscribeActivity_.class, new Intent());
            await(() -> mine.mErrorLayout.getErrorState() == EmptyLayout.NETWORK_ERROR);
        });
    }

    @Test
    public void pointsCentreSignsIn() throws Exception {
        CommunityScreens.login("13800000001", "123456");
        App app = App.instance();
        MyInformation info = MyInformationJson.instance(app).readJsonMyinformationModles(
                HttpUtil.getByHttpClient(app, "http://api.example/api/appuser.ashx?api=getuserinfor&token=" + app.getToken()));
        // as the left menu opens it
        BrowserLzActivity a = open(BrowserLzActivity_.class, new Intent().putExtra("title", "积分中心")
                .putExtra("url", "file:///android_asset/user/user-integral.html").putExtra("mInfolz", info));
        final android.webkit.WebView page = (android.webkit.WebView) a.mWebView.getView();
        assertEquals("file:///android_asset/user/user-integral.html", shadowOf(page).getLastLoadedUrl());
        Object javaObj = shadowOf(page).getJavascriptInterface("javaObj");

        call(javaObj, "initIntegral");
        assertEquals("javascript:initData({\"todayintegral\":\"" + info.getTodayintegral() + "\",\"integral\":\"" + info.getIntegral() + "\"})",
                shadowOf(page).getLastLoadedUrl());
        await(() -> "javascript:checkSign(0)".equals(shadowOf(page).getLastLoadedUrl()));
        call(javaObj, "sign");
        await(() -> "javascript:checkSign(1);".equals(shadowOf(page).getLastLoadedUrl()));
        call(javaObj, "sign");   // a second time the same day is refused
        await(() -> "javascript:checkSign(0);".equals(shadowOf(page).getLastLoadedUrl()));
    }

    private static void call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(target);
    }

    @Test
    public void searchListsHitsAndShowsEmptyWithoutHits() throws Exception {
        final SearchNewsActivity a = open(SearchNewsActivity_.class, new Intent());   // the home's search button
        final ListView list = a.mListView.getRefreshableView();
        a.mKeyword.setText("冬季");
        a.mKeyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> a.mNewsAdapter.getDataSize() > 0 && a.mErrorLayout.getErrorState() == 4);
        assertTrue(((NewsModle) a.mNewsAdapter.getItem(0)).getTitle().contains("冬季"));

        a.mKeyword.setText("没有这样的新闻");
        a.mKeyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> a.mErrorLayout.getErrorState() == 3);
        assertEquals(0, a.mNewsAdapter.getDataSize());
        assertEquals(android.view.View.VISIBLE, a.mErrorLayout.getVisibility());

        CommunityScreens.failing(() -> {
            a.mKeyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            await(() -> a.mState == SearchNewsActivity.STATE_NONE);
        });
    }
}
