/*
 * Shared helpers for the home-screen tests, plus one test that runs them and reports. openHome
 * starts the manifest's launcher activity, idles the main looper so it can hand over, and builds
 * the MainActivity it started. waitForNews switches the pager to a tab and waits in
 * CommunityScreens.await until that tab's fragment has a view, is not loading, and has an adapter
 * on its list if it has one. describe and writePng turn the screen into text and a PNG;
 * GraphicsMode NATIVE makes drawing produce real pixels for that file.
 */
package com.ixlatia.lznews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.activity.CommunityScreens;
import com.ixlatia.lznews.activity.MainActivity;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.ui.pagertab.PagerSlidingTabStrip;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the stand-in news server, launches the app's launcher
 * activity the way Android does, lets it go on to the home screen, waits for the first tab's news,
 * prints what the screen shows and writes target/lznews-home.png.
 * Run: mvn -B test -Dtest=LzNewsStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LzNewsStart {

    @Test
    public void start() throws Exception {
        NewsServer server = NewsServer.start();
        // The property is set before openHome, so both the launcher screen and home request from
        // this server.
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
        try {
            MainActivity home = openHome();
            ListView list = waitForNews(home, 0);
            System.out.println(describe(home, list));
            File png = new File("target/lznews-home.png");
            writePng(home.getWindow().getDecorView(), png);
            System.out.println("screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The launcher activity from the manifest, then the screen it opens. */
    static MainActivity openHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Five seconds of looper time let the welcome screen's posted work, including a timed
        // hand-over, run. Its next started intent is then taken as the one for MainActivity, and
        // the cast fails if it is not.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return (MainActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's explicit component, so an intent without one
            // cannot be used here; an unknown class name becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list of the tab at that index once its first answer is shown (rows or the empty state). */
    static ListView waitForNews(MainActivity home, int tab) {
        // The switch is made without smooth scrolling, so the wait that follows starts on the
        // chosen tab.
        pager(home).setCurrentItem(tab, false);
        CommunityScreens.await(() -> {
            View page = tabPage(home, tab);
            View error = page == null ? null : page.findViewById(R.id.error_layout);
            // Loading means error_layout is visible in error state 2. The wait ends only when the
            // page exists, is not loading, and either has no listview or its list has an adapter.
            boolean loading = error != null && error.getVisibility() == View.VISIBLE
                    && ((com.ixlatia.lznews.view.empty.EmptyLayout) error).getErrorState() == 2;
            return page != null && !loading && (list(page) == null || list(page).getAdapter() != null);
        });
        return list(tabPage(home, tab));
    }

    private static ListView list(View page) {
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.listview);
        // The pull-to-refresh wrapper holds the plain ListView; null is returned when the page has
        // no listview.
        return ptr == null ? null : ptr.getRefreshableView();
    }

    static android.support.v4.view.ViewPager pager(Activity home) {
        return (android.support.v4.view.ViewPager) home.findViewById(R.id.mViewPager);
    }

    static View tabPage(MainActivity home, int tab) {
        // getView is null until the fragment for that tab has built its view, which waitForNews
        // waits out before using the result.
        android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager(home).getAdapter()).getItem(tab);
        return f.getView();
    }

    static String describe(MainActivity home, ListView list) {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(home.getString(R.string.app_name)).append(" home screen ==\n");
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) home.findViewById(R.id.tabs);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        sb.append("tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The current tab's title is wrapped in brackets, as in "tabs: [News] Local".
            sb.append(i == pager(home).getCurrentItem() ? " [" : " ").append(((TextView) tabs.getChildAt(i)).getText())
                    .append(i == pager(home).getCurrentItem() ? "]" : "");
        }
        sb.append("\n");
        if (list != null && list.getAdapter() != null) {
            sb.append("rows:\n");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Items that are not NewsModle are skipped; the source is appended in brackets
                // only when it is non-empty.
                if (item instanceof NewsModle) {
                    NewsModle n = (NewsModle) item;
                    sb.append("  - ").append(n.getTitle());
                    if (n.getSource() != null && n.getSource().length() > 0) {
                        sb.append("  (").append(n.getSource()).append(")");
                    }
                    sb.append("\n");
                }
            }
        }
        sb.append("footer:");
        ViewGroup footbar = home.mFootbar;
        for (int i = 0; i < footbar.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) footbar.getChildAt(i);
            // Each footer tab's second child is cast to TextView and taken as its label.
            sb.append(" ").append(((TextView) tab.getChildAt(1)).getText());
        }
        return sb.toString();
    }

    static void writePng(View view, File file) throws Exception {
        // 480x800 is used when the view has not been laid out, so a bitmap can still be made.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Missing parent directories are created first; the stream is closed in finally even if
        // compression throws.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
