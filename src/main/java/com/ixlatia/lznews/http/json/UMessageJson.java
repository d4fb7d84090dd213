/*
 * Reads a message payload into a UMessageModle. Title, text, after_open and activity come from an
 * optional "body" object, and every key of an optional "extra" object goes into a string map. No
 * result is kept on the shared instance; each call builds its own model.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.UMessageModle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMessageJson extends JsonPacket {

    public static UMessageJson uMessageJson = null;

    public UMessageJson(Context context) {
        super(context);
    }

    public static UMessageJson instance(Context context) {
        if (uMessageJson == null) {
            uMessageJson = new UMessageJson(context);
        }
        return uMessageJson;
    }

    /**
     * Returns null for null or empty input, or for text that is not a JSON object. If a later step
     * throws, the partly filled model is returned without an extra map, because setExtra is
     * reached only after the loop.
     */
    public UMessageModle readJsonUMessageModle(String jsonString) {
        UMessageModle messageModle = null;
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            messageModle = new UMessageModle();
            if (object.has("body")) {
                JSONObject bodyJSON = object.getJSONObject("body");
                messageModle.setTitle(getString("title", bodyJSON));
                messageModle.setText(getString("text", bodyJSON));
                messageModle.setAfter_open(getString("after_open", bodyJSON));
                messageModle.setActivity(getString("activity", bodyJSON));
            }

            // Without an "extra" key the model still receives an empty map rather than none.
            Map<String, String> extra = new HashMap<String, String>();
            if (object.has("extra")) {
                JSONObject extraJSON = object.getJSONObject("extra");
                if (extraJSON != null && extraJSON.keys() != null) {
                    Iterator<String> it = extraJSON.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Keys are read in the JSONObject's iteration order, but the HashMap does
                        // not keep that order.
                        extra.put(key, extraJSON.getString(key));
                    }
                }
            }
            messageModle.setExtra(extra);
        } catch (Exception e) {
            return messageModle;
        } finally {
            System.gc();
        }
        return messageModle;
    }

}
