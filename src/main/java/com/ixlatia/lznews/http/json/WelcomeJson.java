/*
 * Reads splash-screen cover settings from the "data" object into a WelcomeImage, through a shared
 * instance that keeps the latest one in its public field.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.WelcomeImage;

import org.json.JSONObject;

public class WelcomeJson extends JsonPacket {

    public static WelcomeJson welcomeJson = null;

    public WelcomeImage welcomeImage;

    public WelcomeJson(Context context) {
        super(context);
    }

    public static WelcomeJson instance(Context context) {
        if (welcomeJson == null) {
            welcomeJson = new WelcomeJson(context);
        }
        return welcomeJson;
    }

    /**
     * Returns null for null or empty input. The WelcomeImage is created only after "data" is
     * found, so an earlier failure returns the one from a previous call, or null if there was
     * none.
     */
    public WelcomeImage readJsonWelcomeModles(String jsonString) {
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject packetObject = new JSONObject(jsonString);
            JSONObject object = packetObject.getJSONObject("data");

            welcomeImage = new WelcomeImage();
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // or null, gives false.
            welcomeImage.setUpdate(Boolean.parseBoolean((getString("coverUpdate", object))));
            welcomeImage.setDownloadUrl(getString("coverURL", object));
            welcomeImage.setStartDate(getString("coverStartDate", object));
            welcomeImage.setEndDate(getString("coverEndDate", object));
            welcomeImage.setUpdateTime(getString("updatetime", object));
            // The link comes from "ad_url".
            welcomeImage.setLink(getString("ad_url", object));
        } catch (Exception e) {
            return welcomeImage;
        } finally {
            System.gc();
        }
        return welcomeImage;
    }

}
