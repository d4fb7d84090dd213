/*
 * Reads an account response into a User. Id, name and token come from an optional "user" object,
 * strings from an optional "uc_js" array, and a Result from the required "result" object. A shared
 * instance from instance keeps the last User in its public field.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJson extends JsonPacket {

    public static UserJson userJson = null;

    public User user;

    public UserJson(Context context) {
        super(context);
    }

    public static UserJson instance(Context context) {
        if (userJson == null) {
            userJson = new UserJson(context);
        }
        return userJson;
    }

    public User readJsonUserModles(String jsonString) {
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            // The User is created before parsing, so malformed JSON or a missing "result" returns
            // an empty User rather than null; only null or empty input returns null.
            user = new User();
            JSONObject packetObject = new JSONObject(jsonString);
            JSONObject assessObject = packetObject.getJSONObject("result");

            if (packetObject.has("user")) {
                JSONObject object = packetObject.getJSONObject("user");
                user.setUid(object.getInt("id"));
                // The username comes from "mobile" when present, otherwise from "user_name". Once
                // "user" exists, "id", "token" and the chosen name key are required, and a missing
                // one skips the rest, including the Result.
                if (object.has("mobile")) {
                    user.setUsername(object.getString("mobile"));
                } else {
                    user.setUsername(object.getString("user_name"));
                }
                user.setToken(object.getString("token"));
            }
            if(packetObject.has("uc_js")){
                JSONArray uc_js=packetObject.getJSONArray("uc_js");
                List<String> uc_jss=new ArrayList<String>();
                for (int i = 0; i < uc_js.length(); i++) {
                    // Each element is kept in its string form, in array order.
                    String uc_jsstr = uc_js.get(i).toString();
                    uc_jss.add(uc_jsstr);
                }
                user.setUc_js(uc_jss);
            }

            Result result = new Result();
            result.setErrorCode(assessObject.getInt("errorCode"));
            result.setErrorMessage(assessObject.getString("errorMessage"));
            user.setValidate(result);
        } catch (Exception e) {
            return user;
        } finally {
            System.gc();
        }
        return user;
    }

}
