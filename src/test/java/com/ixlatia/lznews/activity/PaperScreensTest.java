package com.ixlatia.lznews.activity;

import static com.ixlatia.lznews.activity.CommunityScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The e-paper: the newest issue's pages, the past issues, and a tapped article area. */
@RunWith(RobolectricTestRunner.class)
public class PaperScreensTest {

    @BeforeClass
    public static void startServer() {
        CommunityScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CommunityScreens.stopServer();
    }

    @Test
    public void aTappedAreaOfThePageOpensItsArticle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaozhiActivity_.class).putExtra("index", 0);
        BaozhiActivity paper = Robolectric.buildActivity(BaozhiActivity_.class, intent).setup().get();
        View daily = paper.findViewById(R.id.lzrb_container);
        ViewPager pages = (ViewPager) daily.findViewById(R.id.layoutViewPager);
        await(() -> pages.getAdapter().getCount() == 2 && page(pages).getView() != null);
        GridView history = (GridView) paper.findViewById(R.id.pop_grid_history);
        await(() -> history.getAdapter().getCount() > 0);

        // the middle of the first area (x 5..90 %, y 5..40 % of the page), as PaperFragment sizes the page
        float density = paper.getResources().getDisplayMetrics().density;
        int width = Utils.px2dip(paper, TDevice.getScreenWidth());
        int height = Utils.px2dip(paper, TDevice.getScreenHeight() - TDevice.getStatusBarHeight()) - 104;
        View area = page(pages).getView().findViewById(R.id.map_areaview);
        touch(area, MotionEvent.ACTION_DOWN, width * 0.47f * density, height * 0.22f * density);
        touch(area, MotionEvent.ACTION_UP, width * 0.47f * density, height * 0.22f * density);
        await(() -> shadowOf(paper).peekNextStartedActivity() != null);

        Intent article = shadowOf(paper).getNextStartedActivity();
        assertEquals(BrowserActivity_.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("url"), article.getStringExtra("url").endsWith("/epaper/show2016.aspx?id=9001"));
    }

    /** The first page of the issue. */
    private static Fragment page(ViewPager pages) {
        return ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
