/*
 * Converts a live-feed response into LiveDataModle entries, one per item of "data". Each entry
 * gets its poster and text fields, an image list from readImgList when "imgs" is present, and
 * video and sound fields when those objects hold a "src" key. instance() shares one parser, and
 * liveDataModles holds the latest result.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.ImageModle;
import com.ixlatia.lznews.bean.LiveDataModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播数据列表JSON
 * 
 */

public class LiveDataListJson extends JsonPacket {
	public static LiveDataListJson liveDataListJson;

	public LiveDataListJson(Context context) {
		super(context);
	}

	public static LiveDataListJson instance(Context context) {
		if (liveDataListJson == null) {
			liveDataListJson = new LiveDataListJson(context);
		}
		return liveDataListJson;
	}

	/**
	 * Replaced at the start of each call. It stays empty when the input is null or empty, even
	 * though the method returns null.
	 */
	public List<LiveDataModle> liveDataModles = new ArrayList<LiveDataModle>();

	public List<LiveDataModle> readJsonLiveDataModles(String jsonString) {
		liveDataModles = new ArrayList<LiveDataModle>();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			JSONArray dataArray = root.getJSONArray("data");
			int arrLen = dataArray.length();
			for (int i = 0; i < arrLen; i++) {
				String id;
				String username;
				String portrait;
				String content;
				String flowers;
				String add_time;
				// The media fields start as empty strings, so an item without video or sound still
				// passes non-null values to the setters below.
				String video_path = "";
				String video_cover = "";
				String video_id = "";
				String sound_path = "";
				String sound_length = "";
				String sound_id = "";
				LiveDataModle liveDataModle = new LiveDataModle();
				JSONObject indexEntry = dataArray.getJSONObject(i);
				id = getString("id", indexEntry);
				username = getString("user_name", indexEntry);
				// The server's face key fills the portrait field.
				portrait = getString("face", indexEntry);
				content = getString("content", indexEntry);
				flowers = getString("flowers", indexEntry);
				add_time = getString("add_time", indexEntry);
				liveDataModle.setId(id);
				liveDataModle.setUsername(username);
				liveDataModle.setPortrait(portrait);
				liveDataModle.setContent(content);
				liveDataModle.setFlowers(flowers);
				liveDataModle.setAdd_time(add_time);
				// An item without imgs gets an empty list, not null.
				List<ImageModle> imgList = new ArrayList<ImageModle>();
				if (indexEntry.has("imgs")) {
					JSONArray jsArr = indexEntry.getJSONArray("imgs");
					imgList = readImgList(jsArr);
				}
				liveDataModle.setImgList(imgList);
				if (indexEntry.has("video")) {
					JSONObject jsonObje = indexEntry.getJSONObject("video");
					// Without src, cover and id are not read either, so all three stay empty even
					// if the server sent them.
					if (jsonObje.has("src")) {
						video_path = getString("src", jsonObje);
						video_cover = getString("cover", jsonObje);
						video_id = getString("id", jsonObje);
					}
				}
				liveDataModle.setVideo_path(video_path);
				liveDataModle.setViedeo_cover(video_cover);
				liveDataModle.setVideo_id(video_id);
				if (indexEntry.has("sound")) {
					JSONObject jsonObje = indexEntry.getJSONObject("sound");
					// Same rule as video: length and id are taken only when src exists.
					if (jsonObje.has("src")) {
						sound_path = getString("src", jsonObje);
						sound_length = getString("length", jsonObje);
						sound_id = getString("id", jsonObje);
					}
				}
				liveDataModle.setSound_path(sound_path);
				liveDataModle.setSound_id(sound_id);
				liveDataModle.setSound_length(sound_length);
				liveDataModles.add(liveDataModle);
			}
		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return liveDataModles;
	}

	/**
	 * Each object's src becomes the image path. An entry that is not an object throws to
	 * readJsonLiveDataModles, which stops there and drops the current item and all items after it.
	 */
	public List<ImageModle> readImgList(JSONArray jsonArray) throws Exception {
		List<ImageModle> imgList = new ArrayList<ImageModle>();
		int arrLen = jsonArray.length();
		for (int i = 0; i < arrLen; i++) {
			JSONObject indexEntry = jsonArray.getJSONObject(i);
			ImageModle image = new ImageModle();
			image.setId(getString("id", indexEntry));
			image.setPath(getString("src", indexEntry));
			imgList.add(image);
		}
		return imgList;
	}
}
