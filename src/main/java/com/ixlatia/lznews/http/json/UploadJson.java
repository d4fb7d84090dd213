/*
 * Reads an upload response into an Upload that holds the stored file path and a Result built from
 * the required "result" object. A shared instance from instance keeps the last Upload in its
 * public field.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.bean.Upload;

import org.json.JSONObject;

public class UploadJson extends JsonPacket {

    public static UploadJson uploadJson = null;

    public Upload upload;

    public UploadJson(Context context) {
        super(context);
    }

    public static UploadJson instance(Context context) {
        if (uploadJson == null) {
            uploadJson = new UploadJson(context);
        }
        return uploadJson;
    }

    /**
     * A fresh Upload is made before parsing, so any failure after the null check still returns an
     * Upload. A missing "result" object returns one with nothing set. A missing errorCode or
     * errorMessage returns one with the path but no Result.
     */
    public Upload readJsonUploadModles(String jsonString) {
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            upload = new Upload();
            JSONObject packetObject = new JSONObject(jsonString);
            JSONObject assessObject = packetObject.getJSONObject("result");

            if (packetObject.has("data")) {
                JSONObject object = packetObject.getJSONObject("data");
                // "face" wins when both keys exist; with neither, the file path stays unset.
                if (object.has("face")) {
                    upload.setFilePath(object.getString("face"));
                } else if (object.has("path")) {
                    upload.setFilePath(object.getString("path"));
                }
            }
            Result result = new Result();
            result.setErrorCode(assessObject.getInt("errorCode"));
            result.setErrorMessage(assessObject.getString("errorMessage"));
            upload.setValidate(result);

        } catch (Exception e) {
            return upload;
        } finally {
            System.gc();
        }
        return upload;
    }

}
