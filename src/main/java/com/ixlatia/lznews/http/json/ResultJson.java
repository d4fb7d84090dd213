/*
 * Reads server status replies into a Result from three response shapes: a nested "result" object,
 * a "status" string with optional error, message and token, and a top-level numeric status with a
 * message. Each reader stores a new Result in the shared public result field and returns it. Null
 * or empty input returns null without touching the field, and a parse error returns the partly
 * filled Result.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.Result;

import org.json.JSONObject;

public class ResultJson extends JsonPacket {

    public static ResultJson resultJson;
    public Result result;

    public ResultJson(Context context) {
        super(context);
    }

    public static ResultJson instance(Context context) {
        if (resultJson == null) {
            resultJson = new ResultJson(context);
        }
        return resultJson;
    }

    public Result readJsonResultModles(String jsonStr) {
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            result = new Result();
            JSONObject data = new JSONObject(jsonStr);
            JSONObject obj = data.getJSONObject("result");
            // Both values use org.json's strict getters, so a missing errorCode leaves
            // errorMessage unset as well.
            result.setErrorCode(obj.getInt("errorCode"));
            result.setErrorMessage(obj.getString("errorMessage"));
        } catch (Exception e) {

        } finally {
            System.gc();
        }
        return result;
    }

    public Result readJsonCodeResultModles(String jsonStr) {
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            result = new Result();
            JSONObject data = new JSONObject(jsonStr);
            // A status of "0" becomes error code 1, and any other status, for example "1", becomes
            // 0. A missing status throws before any field is set.
            if("0".equals(data.getString("status"))){
                result.setErrorCode(1);
            }else{
                result.setErrorCode(0);
            }
            if(data.has("error")){
                result.setErrorMessage(data.getString("error"));
            }
            // When both "error" and "message" exist, message is set second and wins.
            if(data.has("message")){
                result.setErrorMessage(data.getString("message"));
            }
            if(data.has("token")) {
            	result.setToken(data.getString("token"));
            }

        } catch (Exception e) {

        } finally {
            System.gc();
        }
        return result;
    }

    public Result readJsonResultLzModles(String jsonStr) {
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            result = new Result();
            JSONObject data = new JSONObject(jsonStr);
            // Here status is copied unchanged as the error code, unlike in
            // readJsonCodeResultModles.
            result.setErrorCode(data.getInt("status"));
            result.setErrorMessage(data.getString("message"));
        } catch (Exception e) {

        } finally {
            System.gc();
        }
        return result;
    }
}
