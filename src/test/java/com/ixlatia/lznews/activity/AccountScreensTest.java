package com.ixlatia.lznews.activity;

import static com.ixlatia.lznews.activity.CommunityScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.NewsDetailModle;
import com.ixlatia.lznews.bean.User;
import com.ixlatia.lznews.http.HttpUtil;

import java.util.Arrays;
import java.util.Collections;

import newsserver.NewsServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private NewsServer server;
    private App app;

    @Before
    public void setUp() {
        server = NewsServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
        app = App.instance();
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
        server.stop();
    }

    private String get(String path) throws Exception {
        return HttpUtil.getByHttpClient(app, "http://api.example" + path);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginWithARegisteredUserShowsTheNameInTheMenu() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TextView name = main.mLeftView.findViewById(R.id.tv_name);
        main.findViewById(R.id.me_menu_image).performClick();
        main.mLeftView.findViewById(R.id.ly_login_or_edit_button).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, toLogin).setup().get();
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> "小城".equals(name.getText().toString()));
        assertTrue(login.isFinishing());
        assertTrue(app.isLogin());

        HttpUtil.postByHttpClient(app, "http://invite.example/api/appuser.ashx?api=userinvite",   // a code entered as InviteActivity sends it
                new BasicNameValuePair("touser", "LZ0002"), new BasicNameValuePair("token", app.getToken()));
        main.checkLogin();   // the menu reloads the user on coming back
        TextView points = main.mLeftView.findViewById(R.id.tv_yihaobi);
        await(() -> "30".equals(points.getText().toString()));
        assertEquals(View.GONE, main.mLeftView.findViewById(R.id.ly_invite).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        RegActivity_ reg = Robolectric.buildActivity(RegActivity_.class).setup().get();
        type(reg, R.id.et_phone_number, "13700000009");
        type(reg, R.id.et_nickname, "新人");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals(reg.getString(R.string.tip_please_input_password), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void editsReachTheServer() throws Exception {
        User user = CommunityScreens.login("13800000001", "123456");
        EditNickNameActivity_ nick = Robolectric.buildActivity(EditNickNameActivity_.class).setup().get();
        type(nick, R.id.et_title, "柳江人");
        nick.findViewById(R.id.btnDone).performClick();
        await(nick::isFinishing);
        assertTrue(get("/api/appuser.ashx?api=getuserinfor&token=" + user.getToken()).contains("柳江人"));

        EditPasswordActivity_ pwd = Robolectric.buildActivity(EditPasswordActivity_.class).setup().get();
        type(pwd, R.id.et_oldpassword, "123456");
        type(pwd, R.id.et_newpassword, "abcdef");
        pwd.findViewById(R.id.btnDone).performClick();
        await(pwd::isFinishing);
        assertTrue(CommunityScreens.login("13800000001", "abcdef").getToken().length() > 0);
    }

    @Test
    public void deletingAMessageACommentAndATip() throws Exception {
        User user = CommunityScreens.login("13800000001", "123456");
        String token = user.getToken();
        HttpUtil.postByHttpClient(app, "http://api.example/api/mobileappapi.ashx?api=uploadbaoliao",
                new BasicNameValuePair("title", "积水"), new BasicNameValuePair("content", "路口积水"),
                new BasicNameValuePair("token", token));

        MessageActivity_ msgs = Robolectric.buildActivity(MessageActivity_.class).setup().get();
        await(() -> msgs.mAdapter.getDataSize() == 2);
        msgs.findViewById(R.id.btnEdit).performClick();
        msgs.findViewById(R.id.btnSelectAll).performClick();
        msgs.findViewById(R.id.btnDelete).performClick();
        await(() -> msgs.mAdapter.getDataSize() == 0);
        assertEquals("{\"data\":[]}", get("/api.php?ctl=center&act=message&token=" + token));

        MyCommentActivity_ comments = Robolectric.buildActivity(MyCommentActivity_.class).setup().get();
        await(() -> comments.mAdapter.getDataSize() == 2);
        deleteFirstRow(comments, comments.mListView.getRefreshableView(), comments);
        await(() -> comments.mAdapter.getDataSize() == 1);
        assertEquals(1, count(get("/api/appuser.ashx?api=getmypinglun&token=" + token)));

        MyBaoliaoActivity_ tips = Robolectric.buildActivity(MyBaoliaoActivity_.class).setup().get();
        await(() -> tips.mAdapter.getDataSize() == 2);
        deleteFirstRow(tips, tips.mListView.getRefreshableView(), tips);
        await(() -> tips.mAdapter.getDataSize() == 1);
        assertFalse(get("/api/appuser.ashx?api=getmybaoliao&token=" + token).contains("积水"));
    }

    @Test
    public void myTipsLoadTheNextPageAtTheEnd() throws Exception {
        String token = CommunityScreens.login("13800000001", "123456").getToken();
        for (int i = 0; i < 21; i++) {
            HttpUtil.postByHttpClient(app, "http://api.example/api/mobileappapi.ashx?api=uploadbaoliao",
                    new BasicNameValuePair("title", "积水" + i), new BasicNameValuePair("content", "路口积水"),
                    new BasicNameValuePair("token", token));
        }
        MyBaoliaoActivity_ tips = Robolectric.buildActivity(MyBaoliaoActivity_.class).setup().get();
        await(() -> tips.mAdapter.getDataSize() == 20);
        tips.onLastItemVisible();
        await(() -> tips.mAdapter.getDataSize() == 22);
    }

    @Test
    public void failedSubmitsAndDeleteEndTheirWaitWithAMessage() throws Exception {
        HttpUtil.postByHttpClient(app, "http://api.example/api/mobileappapi.ashx?api=uploadbaoliao",
                new BasicNameValuePair("title", "积水"), new BasicNameValuePair("content", "路口积水"),
                new BasicNameValuePair("token", CommunityScreens.login("13800000001", "123456").getToken()));
        MyBaoliaoActivity_ tips = Robolectric.buildActivity(MyBaoliaoActivity_.class).setup().get();
        await(() -> tips.mAdapter.getDataSize() == 2);
        EditNickNameActivity_ nick = Robolectric.buildActivity(EditNickNameActivity_.class).setup().get();
        FeedbackActivity_ feedback = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        EditPasswordActivity_ pwd = Robolectric.buildActivity(EditPasswordActivity_.class).setup().get();
        CommunityScreens.failing(() -> {
            type(nick, R.id.et_title, "柳江人");
            nick.findViewById(R.id.btnDone).performClick();
            CommunityScreens.awaitFailure(nick, R.string.msg_submit_fail);
            type(feedback, R.id.et_title, "建议");
            type(feedback, R.id.et_content, "增加夜间模式。");
            feedback.findViewById(R.id.btn_submit).performClick();
            CommunityScreens.awaitFailure(feedback, R.string.msg_feedback_fail);
            type(pwd, R.id.et_oldpassword, "123456");
            type(pwd, R.id.et_newpassword, "abcdef");
            pwd.findViewById(R.id.btnDone).performClick();
            CommunityScreens.awaitFailure(pwd, R.string.msg_submit_fail);
            deleteFirstRow(tips, tips.mListView.getRefreshableView(), tips);
            CommunityScreens.awaitFailure(tips, R.string.tip_delete_faile);
        });
        assertEquals(2, tips.mAdapter.getDataSize());
    }

    @Test
    public void theSexChosenIsTheSexSaved() throws Exception {
        CommunityScreens.login("13800000001", "123456");
        EditUserInfoActivity_ edit = Robolectric.buildActivity(EditUserInfoActivity_.class).setup().get();
        edit.findViewById(R.id.ly_sex).performClick();
        ListView sexes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        sexes.performItemClick(null, Arrays.asList(edit.getResources().getStringArray(R.array.choose_sex)).indexOf("男"), 0);
        await(() -> edit.getString(R.string.msg_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", edit.mIvSex.getText().toString());
    }

    @Test
    public void afterLogoutARequestCarriesNoUser() throws Exception {
        CommunityScreens.login("13800000001", "123456");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TextView name = main.mLeftView.findViewById(R.id.tv_name);
        main.findViewById(R.id.me_menu_image).performClick();
        await(() -> "小城".equals(name.getText().toString()));
        main.mLeftView.findViewById(R.id.ly_login_or_edit_button).performClick();
        EditUserInfoActivity_ edit = Robolectric.buildActivity(EditUserInfoActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.btn_logout).performClick();
        assertTrue(get("/api/appuser.ashx?api=getuserinfor&token=" + app.getToken()).contains("请先登录"));
    }

    @Test
    public void settingsCountsACachedArticle() throws Exception {
        NewsDetailModle article = new NewsDetailModle();
        article.setBody(String.join("", Collections.nCopies(400000, "字")));
        app.saveObject(article, "newsdetail_101");   // as DetailsActivity keeps an article read
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        String size = settings.mcacheSize.getText().toString();
        assertTrue(size, size.endsWith("MB"));
    }

    /** Long press on the first row (below the pull header), "delete", then confirm. */
    private static void deleteFirstRow(Activity a, ListView list, android.widget.AdapterView.OnItemLongClickListener l) {
        l.onItemLongClick(list, null, 1, 0);
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView items = choose.findViewById(R.id.dialog_list);
        items.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    private static int count(String jsonArray) {
        return com.alibaba.fastjson.JSON.parseArray(jsonArray).size();
    }
}
