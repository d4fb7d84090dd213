/*
 * Robolectric tests of the news app's start and home screen. Each test points HttpUtil at a local
 * HTTP server through the system property HttpUtil.SERVER_PROPERTY before opening home with
 * LzNewsStart.openHome. LzNewsStart.waitForNews selects a tab and blocks until its first answer is
 * shown. The tests then check rows, empty or hidden error layouts, the newspaper cover and the
 * welcome image saved for the next start. The private helpers at the end read a field
 * reflectively, measure an ImageView's drawable, find the first news row and fetch a URL directly.
 */
package com.ixlatia.lznews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixlatia.lznews.activity.CommunityScreens;
import com.ixlatia.lznews.activity.MainActivity;
import com.ixlatia.lznews.adapter.NewsAdapter;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.fragment.NewsFragment;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.NewsListJson;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start and the home screen against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void startReachesHomeWithServersNewsInFirstTabAndKeepsWelcomeImage() throws Exception {
        NewsServer server = NewsServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
        try {
            // Page 1 is fetched straight from the server, so the expected first title comes from
            // the same data the app will load.
            String answer = read(server.baseUrl() + "/ajax/ajax_longsun.ashx?api=getnews&page=1");
            String firstTitle = JSON.parseObject(answer).getJSONArray("data").getJSONObject(0).getString("title");

            MainActivity home = LzNewsStart.openHome();
            ListView list = LzNewsStart.waitForNews(home, 0);

            // firstNews skips items that are not NewsModle, so this compares the first real row
            // with the first entry of the server's data array.
            assertEquals(firstTitle, firstNews(list).getTitle());

            // the welcome image of the next start is fetched and kept
            String welcomeDir = FileUtils.getAppCache(home, "welcomeback");
            // The loop polls up to 300 rounds. Each round idles the main looper for 100 ms of
            // looper time and sleeps 20 ms of real time for work on other threads, until
            // welcomeback holds a file. Exactly one file is then expected.
            for (int i = 0; i < 300 && FileUtils.listPathFiles(welcomeDir).isEmpty(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertEquals(1, FileUtils.listPathFiles(welcomeDir).size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachTabShowsItsList() throws Exception {
        NewsServer server = NewsServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
        try {
            MainActivity home = LzNewsStart.openHome();
            // Tabs 1 to 3 pass when the adapter counts more items than the header and footer
            // views, which means at least one real row.
            for (int tab = 1; tab <= 3; tab++) {
                ListView list = LzNewsStart.waitForNews(home, tab);
                assertTrue("tab " + tab + " has rows", list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
            }
            // Tab 4 is checked through its img_lzrb image. The loop waits until the intrinsic
            // width differs from the placeholder's; widthOf gives -1 for no drawable, which the
            // final check rejects.
            LzNewsStart.waitForNews(home, 4);
            ImageView frontPage = (ImageView) LzNewsStart.tabPage(home, 4).findViewById(R.id.img_lzrb);
            int placeholderWidth = home.getResources().getDrawable(R.drawable.list_photo_default_image).getIntrinsicWidth();
            for (int i = 0; i < 300 && widthOf(frontPage) == placeholderWidth; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue("newspaper tab shows the server's front page", widthOf(frontPage) > placeholderWidth);
            // The same error_layout that waitForNews reads as a loading state must be GONE once
            // the covers are in.
            assertEquals("no loading layer over the covers", View.GONE, LzNewsStart.tabPage(home, 4).findViewById(R.id.error_layout).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyAnswerShowsEmptyState() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into the property;
        // every path answers 200 with an empty data array.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            MainActivity home = LzNewsStart.openHome();
            LzNewsStart.waitForNews(home, 0);

            EmptyLayout empty = (EmptyLayout) LzNewsStart.tabPage(home, 0).findViewById(R.id.error_layout);
            assertEquals(View.VISIBLE, empty.getVisibility());
            // An empty data array must show the empty layout in its NODATA state, not an error or
            // a loading state.
            assertEquals(EmptyLayout.NODATA, empty.getErrorState());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedNewsLoadFinishes() throws Exception {
        String before = System.getProperty(HttpUtil.SERVER_PROPERTY);
        // A connection to port 1 on loopback is expected to be refused, so news requests fail; the
        // earlier property value is saved so that finally can restore or clear it.
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            MainActivity home = LzNewsStart.openHome();
            LzNewsStart.waitForNews(home, 0);
            // The cast relies on getItem returning the fragment already shown for tab 0, as
            // LzNewsStart.tabPage does.
            NewsFragment news = (NewsFragment) ((FragmentPagerAdapter) LzNewsStart.pager(home).getAdapter()).getItem(0);
            Field state = NewsFragment.class.getDeclaredField("mState");
            state.setAccessible(true);
            // onRefresh(null) starts a second load by hand. The private mState is then polled
            // until it reads 0 again, after which the failed refresh must leave the error layout
            // hidden.
            news.onRefresh(null);
            CommunityScreens.await(() -> getInt(state, news) == 0);
            EmptyLayout error = (EmptyLayout) LzNewsStart.tabPage(home, 0).findViewById(R.id.error_layout);
            assertEquals(EmptyLayout.HIDE_LAYOUT, error.getErrorState());
        } finally {
            if (before == null) System.clearProperty(HttpUtil.SERVER_PROPERTY); else System.setProperty(HttpUtil.SERVER_PROPERTY, before);
        }
    }

    @Test
    public void feedTitleBackgroundColourIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        NewsAdapter adapter = new NewsAdapter();
        // The item goes through the same JSON reader as the network data, so #CC0000 must come out
        // as the opaque ARGB value 0xFFCC0000 on the title view's background.
        adapter.addData(new NewsListJson(context).readJsonNewsModles(
                "{\"data\":[{\"title\":\"Red\",\"background_color\":\"#CC0000\"}]}"));
        View row = adapter.getView(0, null, new FrameLayout(context));
        ColorDrawable background = (ColorDrawable) row.findViewById(R.id.item_title).getBackground();
        assertEquals(0xFFCC0000, background.getColor());
    }

    @Test
    public void menuOpensUserMenuAndBackTwiceLeaves() throws Exception {
        NewsServer server = NewsServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
        try {
            MainActivity home = LzNewsStart.openHome();
            // A tap on the menu icon must open the side drawer, with the left menu's name field
            // showing the left_login text.
            home.findViewById(R.id.me_menu_image).performClick();
            assertTrue(home.side_drawer.isMenuShowing());
            assertEquals(home.getString(R.string.left_login), ((TextView) home.mLeftView.findViewById(R.id.tv_name)).getText().toString());

            // The first back press closes the drawer. The second only shows the press-again toast
            // and keeps the activity. The third finishes it.
            home.onBackPressed();
            assertFalse(home.side_drawer.isMenuShowing());
            home.onBackPressed();
            assertEquals(home.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
            home.onBackPressed();
            assertTrue(home.isFinishing());
        } finally {
            server.stop();
        }
    }

    /**
     * The checked IllegalAccessException is wrapped so the read can sit inside the await lambda,
     * and it still fails the test as an AssertionError.
     */
    private static int getInt(Field field, Object owner) {
        try {
            return field.getInt(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * -1 for a missing drawable keeps an empty image apart from any real width when compared with
     * the placeholder's.
     */
    private static int widthOf(ImageView view) {
        return view.getDrawable() == null ? -1 : view.getDrawable().getIntrinsicWidth();
    }

    /**
     * The loop scans the adapter in order and fails the test if no item is a NewsModle.
     */
    private static NewsModle firstNews(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof NewsModle) {
                return (NewsModle) list.getAdapter().getItem(i);
            }
        }
        throw new AssertionError("no news in the list");
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
