/*
 * Covers the forum screens against a NewsServer shared by the class: a section's thread list, a
 * thread with its author and replies, replying, choosing a section for a new thread and posting
 * it, and posting again while every request fails. Before each test, setUp loads the left-menu
 * configuration into App.leftConfig, where the forum screens find their host. Each screen is
 * opened with the extras its caller puts, and the section picker's result is handed back to the
 * post screen by hand.
 */
package com.ixlatia.lznews.activity;

import static com.ixlatia.lznews.activity.CommunityScreens.await;
import static com.ixlatia.lznews.activity.CommunityScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.ForumModle;
import com.ixlatia.lznews.http.HttpUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The forum: sections, a section's threads, a thread with its replies, posting. */
@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {
    private Application app;

    @BeforeClass
    public static void startServer() {
        CommunityScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CommunityScreens.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reloaded before each test, so every test sees the forum host in App.leftConfig.
        CommunityScreens.loadLeftConfig(app);
    }

    @Test
    public void aSectionsThreadsOpenWithRepliesAndAReplyIsListed() throws Exception {
        ForumModle forum = new ForumModle();
        forum.setFid("2");
        forum.setName("美食天地");
        // The section is given by fid "2" both in the model and as a plain extra.
        Intent intent = new Intent(app, ThreadsActivity_.class).putExtra("forumModle", forum).putExtra("fid", "2");
        ThreadsActivity threads = Robolectric.buildActivity(ThreadsActivity_.class, intent).setup().get();
        ListView list = CommunityScreens.list(threads.getWindow().getDecorView());
        await(() -> shows(list.getAdapter(), list, "螺蛳粉哪家好吃"));

        CommunityScreens.tap(list, "螺蛳粉哪家好吃");
        Intent open = shadowOf(threads).getNextStartedActivity();
        ThreadDetialActivity detail = Robolectric.buildActivity(ThreadDetialActivity_.class, open).setup().get();
        TextView author = (TextView) detail.findViewById(R.id.tv_name);
        // The author appears once the thread itself has loaded, and the replies load into their
        // own list.
        await(() -> "江边人".equals(author.getText().toString()));
        ListView replies = (ListView) detail.findViewById(R.id.listview);
        await(() -> shows(replies.getAdapter(), replies, "老街那家不错。"));

        // Login comes only here: reading worked without it, but replying sends the user's token.
        CommunityScreens.login("13800000001", "123456");
        CommunityScreens.send(detail, "河边那家也好吃。");
        await(() -> shows(replies.getAdapter(), replies, "河边那家也好吃。"));
    }

    @Test
    public void pickingASectionAndPostingAThreadListsItOnTheNextRead() throws Exception {
        CommunityScreens.login("13800000001", "123456");
        // A null fid means no section is chosen yet, so the category row has to be used.
        Intent intent = new Intent(app, PostThreadActivity_.class).putExtra("fid", (String) null);
        PostThreadActivity post = Robolectric.buildActivity(PostThreadActivity_.class, intent).setup().get();

        post.findViewById(R.id.rl_category).performClick();
        // The picker is started for a result, and the same Intent is used later to deliver that
        // result.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        SelectSectionActivity select = Robolectric.buildActivity(SelectSectionActivity_.class, pick).setup().get();
        ListView sections = ((PullToRefreshListView) select.findViewById(R.id.listview)).getRefreshableView();
        await(() -> shows(sections.getAdapter(), sections, "美食天地"));
        CommunityScreens.tap(sections, "美食天地");
        // The picker answers with result code 1001 and the chosen section in its result intent.
        assertEquals(1001, shadowOf(select).getResultCode());
        // Activities built separately in Robolectric do not pass results to each other, so the
        // result is delivered to the post screen explicitly.
        shadowOf(post).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("美食天地", ((TextView) post.findViewById(R.id.tv_category)).getText().toString());

        ((EditText) post.findViewById(R.id.et_title)).setText("夜市新开张");
        ((EditText) post.findViewById(R.id.et_content)).setText("江边夜市今晚开张。");
        post.findViewById(R.id.btn_submit).performClick();
        // The success toast comes after the server accepts the thread.
        await(() -> app.getString(R.string.msg_submit_success).equals(ShadowToast.getTextOfLatestToast()));

        // Reads the fid 2 thread list, ordered by dateline, straight from the server.
        String list = HttpUtil.getByHttpClient(app, "https://bbs.example/forumapp/index.php?mod=thread&fid=2&orderby=dateline&page=1");
        assertTrue(list, list.contains("夜市新开张"));
        // A second submit against the failing server must end with the failure toast and with the
        // wait dialog closed.
        CommunityScreens.failing(() -> {
            ((EditText) post.findViewById(R.id.et_title)).setText("早市搬迁");
            ((EditText) post.findViewById(R.id.et_content)).setText("早市下月搬到新址。");
            post.findViewById(R.id.btn_submit).performClick();
            CommunityScreens.awaitFailure(post, R.string.msg_submit_fail);
        });
    }
}
