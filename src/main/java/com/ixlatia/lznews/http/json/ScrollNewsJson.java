/*
 * Pulls a single string value, "notice" or "url", out of a top-level JSON object through a lazily
 * created shared instance. Both readers return null for null or empty input, an empty string when
 * parsing fails or the key is missing, and the value otherwise.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import org.json.JSONObject;

public class ScrollNewsJson extends JsonPacket {
    public static ScrollNewsJson scrollNewsJson;

    public ScrollNewsJson(Context context) {
        super(context);
    }

    public static ScrollNewsJson instance(Context context) {
        if (scrollNewsJson == null) {
            scrollNewsJson = new ScrollNewsJson(context);
        }
        return scrollNewsJson;
    }

    public String readJsonNoticeModles(String jsonStr) {
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            JSONObject data = new JSONObject(jsonStr);
            String notice = data.getString("notice");
            // The finally block still runs before this return, so a garbage collection is
            // requested on success too.
            return notice;
        } catch (Exception e) {
        } finally {
            System.gc();
        }
        return "";
    }

    public String readJsonUrlModles(String jsonStr) {
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            JSONObject data = new JSONObject(jsonStr);
            String url = data.getString("url");
            // As in readJsonNoticeModles, a missing "url" key throws and the method falls through
            // to the empty string.
            return url;
        } catch (Exception e) {
        } finally {
            System.gc();
        }
        return "";
    }
}
