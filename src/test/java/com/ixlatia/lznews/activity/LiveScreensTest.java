package com.ixlatia.lznews.activity;

import static com.ixlatia.lznews.activity.CommunityScreens.await;
import static com.ixlatia.lznews.activity.CommunityScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.view.empty.EmptyLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A live event from the services' live list: its updates, its comments and commenting. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    @BeforeClass
    public static void startServer() {
        CommunityScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CommunityScreens.stopServer();
    }

    @Test
    public void aLiveEventShowsItsUpdatesAndAPostedCommentIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityScreens.login("13800000001", "123456");
        Intent page = new Intent(app, SimpleBackActivity_.class).putExtra("BUNDLE_KEY_PAGE", 1);
        SimpleBackActivity back = Robolectric.buildActivity(SimpleBackActivity_.class, page).setup().get();
        await(() -> back.findViewById(R.id.listview) != null);
        ListView lives = CommunityScreens.list(back.getWindow().getDecorView());
        await(() -> shows(lives.getAdapter(), lives, "全市冬季招聘会"));

        CommunityScreens.tap(lives, "全市冬季招聘会");
        Intent open = shadowOf(back).getNextStartedActivity();
        ActivityController<LiveActivity_> controller = Robolectric.buildActivity(LiveActivity_.class, open).setup();
        LiveActivity live = controller.get();
        ViewPager pager = (ViewPager) live.findViewById(R.id.vPager);
        await(() -> pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView() != null);
        ListView hall = list(pager, 0);
        await(() -> shows(hall.getAdapter(), hall, "本次共有两百家企业参会。"));

        CommunityScreens.send(live, "现场有哪些岗位？");
        ListView comments = list(pager, 1);
        await(() -> shows(comments.getAdapter(), comments, "现场有哪些岗位？"));
        assertEquals(View.GONE, ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.error_layout).getVisibility());
        CommunityScreens.failing(() -> {
            CommunityScreens.send(live, "几点结束？");
            CommunityScreens.awaitFailure(live, R.string.comment_faile);
            NewsModle event = new NewsModle();
            event.setDocid("404");
            event.setSourceType("1");
            LiveActivity other = Robolectric.buildActivity(LiveActivity_.class, new Intent(app, LiveActivity_.class).putExtra("newsModle", event)).setup().get();
            ViewPager otherPager = (ViewPager) other.findViewById(R.id.vPager);
            await(() -> otherPager.getAdapter() != null && ((FragmentPagerAdapter) otherPager.getAdapter()).getItem(0).getView() != null);
            EmptyLayout otherHall = (EmptyLayout) ((FragmentPagerAdapter) otherPager.getAdapter()).getItem(0).getView().findViewById(R.id.error_layout);
            await(() -> otherHall.getErrorState() == EmptyLayout.NETWORK_ERROR);
            LiveActivity shared = Robolectric.buildActivity(LiveActivity_.class,
                    new Intent(app, LiveActivity_.class).putExtra("fromHtml", true).putExtra("live_id", "405")).setup().get();
            CommunityScreens.awaitFailure(shared, R.string.tip_network_error);
        });
        controller.pause().stop().destroy();
    }

    /** The list of a tab's fragment. */
    private static ListView list(ViewPager pager, int tab) {
        return CommunityScreens.list(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView());
    }
}
