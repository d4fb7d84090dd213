/*
 * Reads update information from top-level keys, with no "data" wrapper, into an UpdateLz through a
 * shared instance from instance.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.UpdateLz;

import org.json.JSONObject;

public class UpdateJsonLz extends JsonPacket {

    public static UpdateJsonLz updateJson = null;

    public UpdateJsonLz(Context context) {
        super(context);
    }

    public static UpdateJsonLz instance(Context context) {
        if (updateJson == null) {
            updateJson = new UpdateJsonLz(context);
        }
        return updateJson;
    }

    /**
     * Returns null for null or empty input, or for text that is not a JSON object. Once the object
     * parses, an UpdateLz is returned even if a field read throws, holding the fields read before
     * it.
     */
    public UpdateLz readJsonUpdateModles(String jsonString) {
        UpdateLz update = null;
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            update = new UpdateLz();
            update.setVersionName(getString("VERSION", object));
            // The "Update" key supplies the download URL, just as "VERSION" supplies the version
            // name above.
            update.setDownloadUrl(getString("Update", object));
            update.setOs(getString("OS", object));
        } catch (Exception e) {
            return update;
        } finally {
            System.gc();
        }
        return update;
    }

}
