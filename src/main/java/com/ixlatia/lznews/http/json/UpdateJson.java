/*
 * Reads app update information from the "data" object of a response into an Update, through a
 * shared instance from instance.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.Update;

import org.json.JSONObject;

public class UpdateJson extends JsonPacket {

    public static UpdateJson updateJson = null;

    public UpdateJson(Context context) {
        super(context);
    }

    public static UpdateJson instance(Context context) {
        if (updateJson == null) {
            updateJson = new UpdateJson(context);
        }
        return updateJson;
    }

    /**
     * Returns null for null or empty input, malformed JSON or a missing "data" object, because
     * update is created only after those steps. If reading versionCode throws, the Update comes
     * back with no fields set.
     */
    public Update readJsonUpdateModles(String jsonString) {
        Update update = null;
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject packetObject = new JSONObject(jsonString);
            JSONObject object = packetObject.getJSONObject("data");
            update = new Update();
            update.setVersionCode(getInt("versionCode", object));
            update.setVersionName(getString("versionName", object));
            // The download link is read from "app_url".
            update.setDownloadUrl(getString("app_url", object));
            update.setUpdateLog(getString("updateLog", object));
        } catch (Exception e) {
            return update;
        } finally {
            System.gc();
        }
        return update;
    }

}
