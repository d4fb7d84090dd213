package com.ixlatia.lznews.activity;

import static com.ixlatia.lznews.activity.CommunityScreens.await;
import static com.ixlatia.lznews.activity.CommunityScreens.list;
import static com.ixlatia.lznews.activity.CommunityScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.service.ServerTaskService;

import com.ixlatia.lznews.view.empty.EmptyLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ask board: a tab per category, a question with its answers, asking and answering. */
@RunWith(RobolectricTestRunner.class)
public class AskScreensTest {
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
        CommunityScreens.login("13800000001", "123456");
    }

    @Test
    public void aQuestionOpensWithItsAnswersAndAnAnswerIsListed() {
        AskActivity ask = Robolectric.buildActivity(AskActivity_.class).setup().get();
        ViewPager pager = (ViewPager) ask.findViewById(R.id.vPager);
        await(() -> pager.getAdapter() != null && ask.findViewById(R.id.listview) != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("政务", pager.getAdapter().getPageTitle(0));
        ListView questions = list(ask.getWindow().getDecorView());
        await(() -> shows(questions.getAdapter(), questions, "居住证怎么办理？"));

        CommunityScreens.tap(questions, "居住证怎么办理？");
        Intent open = shadowOf(ask).getNextStartedActivity();
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity_.class, open).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.new_title);
        await(() -> "居住证怎么办理？".equals(title.getText().toString()));
        ListView answers = (ListView) detail.findViewById(R.id.listview);
        await(() -> shows(answers.getAdapter(), answers, "带身份证到社区服务中心办理。"));

        CommunityScreens.send(detail, "周末也可以办。");
        await(() -> shows(answers.getAdapter(), answers, "周末也可以办。"));
    }

    @Test
    public void failedAskRequestsEndTheirWait() throws Exception {
        PostAskActivity[] postForm = new PostAskActivity[1];
        QuestionModle question = new QuestionModle();
        question.setQid(1);
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity_.class,
                new Intent(app, AskDetailActivity_.class).putExtra("questionModle", (java.io.Serializable) question)).setup().get();
        ListView answers = (ListView) detail.findViewById(R.id.listview);
        await(() -> shows(answers.getAdapter(), answers, "带身份证到社区服务中心办理。"));
        CommunityScreens.failing(() -> {
            CommunityScreens.send(detail, "周末也可以办。");
            CommunityScreens.awaitFailure(detail, R.string.answer_faile);
            detail.mState = AskDetailActivity.STATE_REFRESH;
            detail.sendRequestAnswerData(true);
            await(() -> detail.mState == AskDetailActivity.STATE_NONE);
            question.setQid(2);
            AskDetailActivity unknown = Robolectric.buildActivity(AskDetailActivity_.class,
                    new Intent(app, AskDetailActivity_.class).putExtra("questionModle", (java.io.Serializable) question)).setup().get();
            await(() -> unknown.mErrorLayout.getErrorState() == EmptyLayout.NETWORK_ERROR);
            PostAskActivity post = Robolectric.buildActivity(PostAskActivity_.class).setup().get();
            await(() -> app.getString(R.string.tip_network_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            postForm[0] = post;
        });
        // a tap on the categories fetches them again, and a tap after that picks one
        await(() -> {
            postForm[0].findViewById(R.id.ly_category).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list) != null;
        });
        assertTrue(shows(answers.getAdapter(), answers, "带身份证到社区服务中心办理。"));
    }

    @Test
    public void askingAQuestionListsItOnTheBoard() throws Exception {
        AskActivity ask = Robolectric.buildActivity(AskActivity_.class).setup().get();
        await(() -> ask.findViewById(R.id.listview) != null);
        ListView questions = list(ask.getWindow().getDecorView());
        await(() -> shows(questions.getAdapter(), questions, "居住证怎么办理？"));

        ask.findViewById(R.id.btnPost).performClick();
        Intent open = shadowOf(ask).getNextStartedActivity();
        PostAskActivity post = Robolectric.buildActivity(PostAskActivity_.class, open).setup().get();
        await(() -> post.findViewById(R.id.ly_category).hasOnClickListeners());
        post.findViewById(R.id.ly_category).performClick();
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        categories.performItemClick(null, 0, 0);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        post.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View images = post.findViewById(R.id.uploaded_img_layout);
        await(() -> images.getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewGroup) ((ViewGroup) images).getChildAt(0)).getChildCount());
        // a gallery answer without a picture, and a sound that is no file, attach nothing
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Set<Thread> running = Thread.getAllStackTraces().keySet();
            post.onActivityResult(0, Activity.RESULT_OK, new Intent());
            post.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("https://music.example/a.mp3")));
            for (Thread pick : Thread.getAllStackTraces().keySet()) {
                if (!running.contains(pick) && pick.getClass().getName().startsWith(PostAskActivity.class.getName())) pick.join();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) ((ViewGroup) images).getChildAt(0)).getChildCount());
        assertEquals(Collections.emptyList(), crashes);
        ((EditText) post.findViewById(R.id.et_title)).setText("公积金怎么提取？");
        ((EditText) post.findViewById(R.id.et_content)).setText("租房可以提取吗？");
        post.findViewById(R.id.submit).performClick();

        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(ServerTaskService.class.getName(), task.getComponent().getClassName());
        Robolectric.buildIntentService(ServerTaskService.class, task).create().startCommand(0, 1);
        await(() -> shows(questions.getAdapter(), questions, "公积金怎么提取？"));
        assertTrue(((EditText) post.findViewById(R.id.et_title)).getText().toString().isEmpty());
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.question_publish_success),
                shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText());
    }
}
