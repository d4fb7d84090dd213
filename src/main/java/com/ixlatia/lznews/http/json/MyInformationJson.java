/*
 * Reads the signed-in user's profile from a response that carries a numeric status and a
 * "userinfor" object. The method copies the account, contact fields and several counters onto a
 * MyInformation. instance() hands out one shared parser.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.MyInformation;

import org.json.JSONObject;

/**
 * 我的个人信息
 * 
 */

public class MyInformationJson extends JsonPacket {
	public static MyInformationJson myInformationJson;

	public MyInformationJson(Context context) {
		super(context);
	}

	public static MyInformationJson instance(Context context) {
		if (myInformationJson == null) {
			myInformationJson = new MyInformationJson(context);
		}
		return myInformationJson;
	}

	/**
	 * Null comes back for empty input, a nonzero status, or a response that is not JSON or lacks
	 * status or userinfor. If a field fails to read, a partly filled object is returned instead.
	 */
	public MyInformation readJsonMyinformationModles(String jsonString) {
		MyInformation myInformation = new MyInformation();
		// Stays null until userinfor is found. The final return uses it to tell a found object
		// from a failure before that point.
		JSONObject jsonObject = null;
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject resultJson = new JSONObject(jsonString);
			int status = resultJson.getInt("status");
			if (status != 0) {
				return null;
			}
			jsonObject = resultJson.getJSONObject("userinfor");
			// Uses JSONObject's strict getters, so a missing or mistyped key throws. Fields are
			// set in order, so a failure at mobile leaves all the counters below unset.
			myInformation.setUid(jsonObject.getInt("uid"));
			myInformation.setAccount(jsonObject.getString("account"));
			myInformation.setInvite(jsonObject.getString("invite"));
			myInformation.setFigureurl(jsonObject.getString("figureurl"));
			myInformation.setTruename(jsonObject.getString("truename"));
			myInformation.setNickname(jsonObject.getString("nickname"));
			myInformation.setQq(jsonObject.getString("qq"));
			myInformation.setWeixin(jsonObject.getString("weixin"));
			myInformation.setMobile(jsonObject.getString("mobile"));
			myInformation.setTodayintegral(jsonObject.getInt("todayintegral"));
			myInformation.setIntegral(jsonObject.getInt("integral"));
			myInformation.setBlCount(jsonObject.getInt("blCount"));
			myInformation.setPlCount(jsonObject.getInt("plCount"));
			myInformation.setInvited(jsonObject.getInt("invited"));
			myInformation.setScCount(jsonObject.getInt("scCount"));
		} catch (Exception e) {
		} finally {
			// Runs on the null returns as well as on the normal path.
			System.gc();
		}
		return jsonObject == null ? null : myInformation;
	}

}
