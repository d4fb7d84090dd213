/*
 * Reads media member entries from a "data" array into MediaMemberModle beans, copying id, name,
 * uid, face, description, type and sign. instance() gives one shared parser, and mediaUnitModles
 * holds the list from the latest call.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.MediaMemberModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体成员列表JSON
 * 
 */

public class MediaMemberListJson extends JsonPacket {
	/**
	 * Set once by the first instance() call; later contexts are ignored.
	 */
	public static MediaMemberListJson mediaUnitListJson;

	public MediaMemberListJson(Context context) {
		super(context);
	}

	public static MediaMemberListJson instance(Context context) {
		if (mediaUnitListJson == null) {
			mediaUnitListJson = new MediaMemberListJson(context);
		}
		return mediaUnitListJson;
	}

	/**
	 * Replaced at the start of each call. For null or empty input it is left empty while the
	 * method returns null.
	 */
	public List<MediaMemberModle> mediaUnitModles = new ArrayList<MediaMemberModle>();

	public List<MediaMemberModle> readJsonMediaUnitModles(String jsonString) {
		mediaUnitModles = new ArrayList<MediaMemberModle>();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			JSONArray dataArray = root.getJSONArray("data");
			int arrLen = dataArray.length();
			// A bad entry stops the loop, and the members read before it are still returned.
			for (int i = 0; i < arrLen; i++) {
				MediaMemberModle mediaUnitModle = new MediaMemberModle();
				JSONObject indexEntry = dataArray.getJSONObject(i);
				mediaUnitModle.setId(getString("id", indexEntry));
				mediaUnitModle
						.setMedia_name(getString("media_name", indexEntry));
				mediaUnitModle
						.setMedia_uid(getString("media_uid", indexEntry));
				// The server's media_face key fills the face field.
				mediaUnitModle
						.setFace(getString("media_face", indexEntry));
				mediaUnitModle.setDesc(getString("desc", indexEntry));
				mediaUnitModle.setType(getString("type", indexEntry));
				mediaUnitModle.setSign(getString("sign", indexEntry));
				mediaUnitModles.add(mediaUnitModle);
			}

		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return mediaUnitModles;
	}

}
