package com.ixlatia.lznews.activity;

import static com.ixlatia.lznews.activity.CommunityScreens.await;
import static com.ixlatia.lznews.activity.CommunityScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.BaoliaoModle;
import com.ixlatia.lznews.bean.LzBaoliaoModle;
import com.ixlatia.lznews.bean.ServiceItem;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.BaoliaoJson;
import com.ixlatia.lznews.view.empty.EmptyLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
    public void servicesGridShowsTheServicesAndOpensTheVrList() throws Exception {
        CommunityScreens.failing(() -> {
            ServicesActivity failed = Robolectric.buildActivity(ServicesActivity_.class).setup().get();
            await(() -> failed.mErrorLayout.getErrorState() == EmptyLayout.NETWORK_ERROR);
        });
        ServicesActivity services = Robolectric.buildActivity(ServicesActivity_.class).setup().get();
        GridView grid = ((PullToRefreshGridView) services.findViewById(R.id.service_grid)).getRefreshableView();
        await(() -> shows(grid.getAdapter(), grid, "公交查询"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ServiceItem) grid.getAdapter().getItem(i)).getId().equals("86")) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent vr = shadowOf(services).getNextStartedActivity();
        assertEquals(VrTabActivity_.class.getName(), vr.getComponent().getClassName());
        assertEquals("645", vr.getStringExtra("catid"));
    }

    @Test
    public void aTipIsSentFromTheFormAndOpensWithItsComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityScreens.login("13800000001", "123456");
        Intent page = new Intent(app, SimpleBackActivity_.class).putExtra("BUNDLE_KEY_PAGE", 2);
        SimpleBackActivity form = Robolectric.buildActivity(SimpleBackActivity_.class, page).setup().get();
        await(() -> form.findViewById(R.id.et_title) != null);
        ((EditText) form.findViewById(R.id.et_title)).setText("路面积水");
        ((EditText) form.findViewById(R.id.et_content)).setText("桥下路面积水严重。");
        form.findViewById(R.id.submit).performClick();
        await(() -> "爆料提交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        LzBaoliaoModle tips = BaoliaoJson.instance(app).readJsonLzBaoliaoListModles(HttpUtil.getByHttpClient(app,
                "http://api.news.example/api/appuser.ashx?api=getbaoliao"));
        BaoliaoModle tip = tips.getBaoliaoModles().get(0);
        assertEquals("路面积水", tip.getTitle());

        Intent intent = new Intent(app, BaoliaoDetailActivity_.class).putExtra("baoliaoModle", tip);
        BaoliaoDetailActivity detail = Robolectric.buildActivity(BaoliaoDetailActivity_.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.new_title);
        await(() -> "路面积水".equals(title.getText().toString()));
        CommunityScreens.send(detail, "已通知养护部门。");
        ListView comments = (ListView) detail.findViewById(R.id.listview);
        await(() -> shows(comments.getAdapter(), comments, "已通知养护部门。"));
        CommunityScreens.send(detail, "已经修好。");
        await(() -> shows(comments.getAdapter(), comments, "已经修好。"));
        assertEquals(2, detail.mAdapter.getDataSize());
        CommunityScreens.failing(() -> {
            CommunityScreens.send(detail, "谢谢。");
            CommunityScreens.awaitFailure(detail, R.string.comment_faile);
            BaoliaoModle unknown = new BaoliaoModle();
            unknown.setId("999");
            BaoliaoDetailActivity failed = Robolectric.buildActivity(BaoliaoDetailActivity_.class,
                    new Intent(app, BaoliaoDetailActivity_.class).putExtra("baoliaoModle", unknown)).setup().get();
            await(() -> failed.mErrorLayout.getErrorState() == EmptyLayout.NETWORK_ERROR);
        });
    }

    @Test
    public void vrListShowsTheColumnsVideosAndPlaysOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrTabActivity_.class)
                .putExtra("catid", "645").putExtra("source_type", "2");
        VrTabActivity activity = Robolectric.buildActivity(VrTabActivity_.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        await(() -> shows(list.getAdapter(), list, "VR：山水城市全景"));

        CommunityScreens.tap(list, "VR：山水城市全景");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity_.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("playUrl").endsWith("/media/301.mp4"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity_.class, play).setup().get();
        assertEquals("VR：山水城市全景", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }
}
