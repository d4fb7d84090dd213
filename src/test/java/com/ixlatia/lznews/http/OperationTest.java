package com.ixlatia.lznews.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.operation.BaseOperation;
import com.ixlatia.lznews.http.operation.VerifyPraiseOperation;
import com.ixlatia.lznews.service.ServerTaskService;
import com.ixlatia.lznews.service.ServerTaskUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Requests go to a loopback server through lznews.server. */
@RunWith(RobolectricTestRunner.class)
public class OperationTest {

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query.set(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            String q = exchange.getRequestURI().getQuery();
            String answer = q.contains("api=checkpraise") ? "{\"status\":\"0\",\"data\":{\"praise_type\":2}}" : null;
            byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer != null ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void verifyPraiseResultReachesListener() throws Exception {
        AtomicReference<Result> result = new AtomicReference<>();
        AtomicReference<Object> praiseType = new AtomicReference<>();
        new VerifyPraiseOperation(RuntimeEnvironment.getApplication()).init(42)
                .setOnOperationResultListener(new BaseOperation.OnOperationResultListener() {
                    @Override
                    public <T> void onOperationResult(Result res, T op) {
                        praiseType.set(op);
                        result.set(res);
                    }
                }).startOperation();
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(result.get().OK());
        assertEquals(2, praiseType.get());
        assertTrue(query.get(), query.get().startsWith("/ajax/ajax_longsun.ashx?api=checkpraise&id=42&client="));
    }

    /** Publishes a question through ServerTaskUtils and the service; returns the toast it shows. */
    private String publish(String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuestionModle question = new QuestionModle();
        question.setTitle(title);
        question.setImgList(new ArrayList<String>());
        ServerTaskUtils.publicQuestion(app, question);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServerTaskService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ServerTaskService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(query.get(), query.get().startsWith("/api.php?ctl=ask&act=addask"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedPublishIsTold() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.question_publish_faile), publish("fail"));
        assertTrue(ServerTaskService.penddingTasks.isEmpty());
    }

    @Test
    public void failedAnswerThrowsHttpError() {
        try {
            HttpUtil.getByHttpClient(RuntimeEnvironment.getApplication(), "http://www.news.example/x.ashx?api=other");
            fail();
        } catch (Exception e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.httpError), e.getMessage());
        }
    }
}
