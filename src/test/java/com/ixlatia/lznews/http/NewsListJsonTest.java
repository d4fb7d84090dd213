package com.ixlatia.lznews.http;

import static org.junit.Assert.assertEquals;

import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.http.json.NewsListJson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListJsonTest {

    @Test
    public void newsListAnswerBecomesBeans() {
        String answer = "{\"data\":[{\"docid\":\"7\",\"title\":\"A\",\"list_type\":1,\"views\":\"12\","
                + "\"imgextra\":[{\"imgsrc\":\"a.jpg\"},{\"imgsrc\":\"b.jpg\"},{\"imgsrc\":\"c.jpg\"}]},"
                + "{\"docid\":\"8\",\"title\":\"B\",\"list_type\":1,\"imgextra\":[{\"imgsrc\":\"d.jpg\"}]}]}";
        List<NewsModle> list = new NewsListJson(RuntimeEnvironment.getApplication()).readJsonNewsModles(answer);

        assertEquals(2, list.size());
        assertEquals("A", list.get(0).getTitle());
        assertEquals(12, list.get(0).getViews());
        assertEquals(1, list.get(0).getListType());
        assertEquals("c.jpg", list.get(0).getImgLists().get(2).getPath());
        // a missing key reads as "" (lenient), and too few images fall back to the one-image layout
        assertEquals("", list.get(0).getDigest());
        assertEquals(0, list.get(1).getListType());
    }
}
