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
            String answer = q.contains("api=checkpraise") ? "{\"status\":\"0\",\"data\":{\"praise_type\":2}}"
                    : q.contains("act=addask") ? "{\"result\":{\"errorCode\":1,\"errorMessage\":\"\"}}" : null;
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

    @Test
    public void publishedQuestionIsBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuestionModle question = new QuestionModle();
        question.setTitle("Q");
        question.setImgList(new ArrayList<String>());
        ServerTaskUtils.publicQuestion(app, question);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServerTaskService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ServerTaskService.class, started).create().startCommand(0, 1);
        Intent sent = null;
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.ixlatia.lznews.action.QUESTION_UPDATE".equals(intent.getAction())) {
                    sent = intent;
                }
            }
        }
        assertEquals(1, sent.getIntExtra("MSG_WHAT", 0));
        assertTrue(((Result) sent.getSerializableExtra("RESULT")).OK());
        assertTrue(query.get(), query.get().startsWith("/api.php?ctl=ask&act=addask"));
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
