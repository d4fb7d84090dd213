/*
 * Parses a message list from a "data" array into MsgModle beans, each with an id, content, time,
 * owner id and name, and read state. One parser is shared through instance().
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.MsgModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表JSON
 * 
 */

public class MsgListJson extends JsonPacket {
	public static MsgListJson msgListJson;

	public MsgListJson(Context context) {
		super(context);
	}

	public static MsgListJson instance(Context context) {
		if (msgListJson == null) {
			msgListJson = new MsgListJson(context);
		}
		return msgListJson;
	}

	public List<MsgModle> msgModles = new ArrayList<MsgModle>();

	/**
	 * An entry that fails to read ends the loop, and the messages before it are kept. Null or
	 * empty input returns null while msgModles is left empty.
	 */
	public List<MsgModle> readJsonMsgModles(String jsonString) {
		msgModles = new ArrayList<MsgModle>();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			JSONArray dataArray = root.getJSONArray("data");
			int arrLen = dataArray.length();
			for (int i = 0; i < arrLen; i++) {
				MsgModle msgModle = new MsgModle();
				JSONObject indexEntry = dataArray.getJSONObject(i);
				msgModle.setMessageId(getString("messageId", indexEntry));
				msgModle.setContent(getString("content", indexEntry));
				// Server keys differ from bean names: create_time fills the time, user_name fills
				// myName and is_read fills status, which stays a string.
				msgModle.setTime(getString("create_time", indexEntry));
				msgModle.setMyId(getString("myId", indexEntry));
				msgModle.setMyName(getString("user_name", indexEntry));
				msgModle.setStatus(getString("is_read", indexEntry));
				msgModles.add(msgModle);
			}

		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return msgModles;
	}
}
