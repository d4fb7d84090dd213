package newsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NewsServerTest {
    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tipsPageByMinIdWithoutGapsOrRepeats() throws Exception {
        for (int i = 0; i < 22; i++)
            call("/api/mobileappapi.ashx?api=uploadbaoliao", "title=t" + i + "&content=c" + i);
        Set<String> seen = new HashSet<>();
        String minId = null;
        int pages = 0;
        while (true) {
            JSONObject page = JSON.parseObject(call("/api/appuser.ashx?api=getbaoliao" + (minId == null ? "" : "&nid=" + minId), null));
            JSONArray data = page.getJSONArray("data");
            if (data.isEmpty()) break;
            for (Object o : data) assertTrue(seen.add(((JSONObject) o).getString("id")));
            minId = page.getString("MinID");
            pages++;
        }
        assertEquals(24, seen.size());   // 2 from the data file + 22 posted
        assertEquals(2, pages);
    }

    @Test
    public void registerAndLoginGiveATokenOnlyForTheRightCode() throws Exception {
        String smsToken = JSON.parseObject(call("/api/appuser.ashx?api=getmobilesms", "mobile=13700000007")).getString("token");
        String reg = "mobile=13700000007&password=secret1&nickname=n&token=" + smsToken + "&code=";
        assertEquals(2, result(call("/api.php?ctl=lzuser&act=doRegister", reg + "000000x")).getIntValue("errorCode"));
        assertEquals(1, result(call("/api.php?ctl=lzuser&act=doRegister", reg + server.smsCode("13700000007"))).getIntValue("errorCode"));
        assertNull(JSON.parseObject(call("/api.php?ctl=lzuser&act=dologin", "username=13700000007&password=wrong")).get("user"));
        String token = JSON.parseObject(call("/api.php?ctl=lzuser&act=dologin", "username=13700000007&password=secret1")).getJSONObject("user").getString("token");
        assertEquals(1, JSON.parseObject(call("/api/appuser.ashx?api=getuserinfor&token=" + token + "x", null)).getIntValue("status"));
        assertEquals("n", JSON.parseObject(call("/api/appuser.ashx?api=getuserinfor&token=" + token, null)).getJSONObject("userinfor").getString("nickname"));
        assertEquals(0, result(call("/api.php?ctl=center&act=editpwd", "oldpassword=secret1&newpassword=secret2")).getIntValue("errorCode"));
    }

    private static JSONObject result(String body) {
        return JSON.parseObject(body).getJSONObject("result");
    }

    /** GET, or a form POST when form is not null. */
    private String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
