/*
 * Parses a list of threads from the array under "data" into ThreadModle objects, held in the
 * public threadModles list of a single shared instance from instance.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.ThreadModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadListJson extends JsonPacket {

    public static ThreadListJson threadListJson = null;

    public List<ThreadModle> threadModles = new ArrayList<ThreadModle>();

    public ThreadListJson(Context context) {
        super(context);
    }

    public static ThreadListJson instance(Context context) {
        if (threadListJson == null) {
            threadListJson = new ThreadListJson(context);
        }
        return threadListJson;
    }

    public List<ThreadModle> readJsonThreadModles(String jsonString) {
        // The list is replaced on every call, before the null check. A list returned by an earlier
        // call is therefore not changed by later calls, and the field is left empty after a null
        // or empty input, which itself returns null.
        threadModles = new ArrayList<ThreadModle>();
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject packetObject = new JSONObject(jsonString);
            // If the top-level text is not an object, or "data" is not an array, the catch returns
            // the empty list.
            JSONArray array = packetObject.getJSONArray("data");

            // Items are added in array order, so an exception on item i returns items 0 to i-1.
            // Unlike the detail parser, each item gets detailUrl from "url" but no section name or
            // message.
            for (int i = 0; i < array.length(); i++) {
                ThreadModle threadModle = new ThreadModle();
                JSONObject object = array.getJSONObject(i);
                threadModle.setTid(getString("tid", object));
                threadModle.setFid(getString("fid", object));
                threadModle.setAuthor(getString("author", object));
                threadModle.setAuthorid(getString("authorid", object));
                threadModle.setLastpost(getString("dateline", object));
                threadModle.setSubject(getString("subject", object));
                threadModle.setViews(getString("views", object));
                threadModle.setReplies(getString("replies", object));
                threadModle.setFace(getString("avatar", object));
                threadModle.setDetailUrl(getString("url", object));
                threadModles.add(threadModle);
            }

        } catch (Exception e) {
            return threadModles;
        } finally {
            System.gc();
        }
        return threadModles;
    }

}
