package com.ixlatia.lznews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.ixlatia.lznews.bean.NewsListModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.bean.User;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** A second App on the same storage, as after a restart. */
    private static App restarted() throws Exception {
        App app = new App();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, App.instance().getBaseContext());
        app.initLoginInfo();
        return app;
    }

    @Test
    public void cacheAndLoginSurviveRestart() throws Exception {
        NewsModle news = new NewsModle();
        news.setTitle("T");
        NewsListModle list = new NewsListModle();
        list.setMainList(Collections.singletonList(news));
        assertTrue(App.instance().saveObject(list, "newslist_1"));
        User user = new User();
        user.setUid(5);
        user.setToken("tok");
        App.instance().saveLoginInfo(user);

        App app = restarted();
        assertTrue(app.isReadDataCache("newslist_1"));
        assertTrue(app.isExistDataCache("newslist_1", 60000));
        assertEquals("T", ((NewsListModle) app.readObject("newslist_1")).getMainList().get(0).getTitle());
        assertTrue(app.isLogin());
        assertEquals("tok", app.getToken());
        assertEquals(5, app.getLoginInfo().getUid());

        app.Logout();
        assertFalse(restarted().isLogin());
        assertEquals("", restarted().getToken());
    }
}
