package com.ixlatia.lznews.activity;

import static com.ixlatia.lznews.activity.CommunityScreens.await;
import static com.ixlatia.lznews.activity.CommunityScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services grid, the VR list and the pages SimpleBackActivity hosts. */
@RunWith(RobolectricTestRunner.class)
public class ServicesScreensTest {

    @BeforeClass
    public static void startServer() {
        CommunityScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CommunityScreens.stopServer();
    }

    @Test
    public void vrListShowsTheColumnsVideosAndPlaysOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrTabActivity_.class)
                .putExtra("catid", "645").putExtra("source_type", "2");
        VrTabActivity activity = Robolectric.buildActivity(VrTabActivity_.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        await("the VR videos", () -> shows(list.getAdapter(), list, "VR：山水城市全景"));

        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity_.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("playUrl").endsWith("/media/301.mp4"));
    }
}
