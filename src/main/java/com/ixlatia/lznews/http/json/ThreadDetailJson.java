/*
 * Parses one thread's details from the object under "data" into a ThreadModle, using a shared
 * instance from instance and keeping the last result in the public threadModle field.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.ThreadModle;

import org.json.JSONObject;

public class ThreadDetailJson extends JsonPacket {

    public static ThreadDetailJson newDetailJson = null;

    public ThreadModle threadModle;

    public ThreadDetailJson(Context context) {
        super(context);
    }

    public static ThreadDetailJson instance(Context context) {
        if (newDetailJson == null) {
            newDetailJson = new ThreadDetailJson(context);
        }
        return newDetailJson;
    }

    /**
     * Returns null for null or empty input. The new ThreadModle is created only after "data" is
     * found. A parse failure before that point returns the model from an earlier call, or null if
     * there was none. A failure after it returns the partly filled new model.
     */
    public ThreadModle readJsonThreadModles(String jsonString) {
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject packetObject = new JSONObject(jsonString);
            JSONObject object = packetObject.getJSONObject("data");

            threadModle = new ThreadModle();
            threadModle.setTid(getString("tid", object));
            threadModle.setFid(getString("fid", object));
            threadModle.setSectionName(getString("section_name", object));
            threadModle.setAuthor(getString("author", object));
            threadModle.setAuthorid(getString("authorid", object));
            // The "dateline" value is stored as lastpost, and "avatar" below is stored as face.
            threadModle.setLastpost(getString("dateline", object));
            threadModle.setSubject(getString("subject", object));
            threadModle.setViews(getString("views", object));
            threadModle.setReplies(getString("replies", object));
            threadModle.setFace(getString("avatar", object));
            threadModle.setContent(getString("message", object));

        } catch (Exception e) {
            return threadModle;
        } finally {
            System.gc();
        }
        return threadModle;
    }

}
