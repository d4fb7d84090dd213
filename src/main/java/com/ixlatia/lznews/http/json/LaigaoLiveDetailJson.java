/*
 * Turns a live-broadcast detail response into one NewsModle. instance() hands out one shared
 * parser. readJsonLiveModles takes the "data" object, and readLiveModle copies its fields onto a
 * new bean, which is also kept in newsModle.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.NewsModle;

import org.json.JSONObject;

/**
 * 直播详情JSON
 * 
 */

public class LaigaoLiveDetailJson extends JsonPacket {
	/**
	 * Set by the first instance() call; later contexts are ignored.
	 */
	public static LaigaoLiveDetailJson liveDetailJson;

	public LaigaoLiveDetailJson(Context context) {
		super(context);
	}

	public static LaigaoLiveDetailJson instance(Context context) {
		if (liveDetailJson == null) {
			liveDetailJson = new LaigaoLiveDetailJson(context);
		}
		return liveDetailJson;
	}

	/**
	 * Not reset per call. If parsing fails, the method returns whatever the last successful call
	 * stored, or null if none has succeeded.
	 */
	public NewsModle newsModle;

	public NewsModle readJsonLiveModles(String jsonString) {
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			JSONObject dataObject = root.getJSONObject("data");
			newsModle = readLiveModle(dataObject);
		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return newsModle;
	}

	// 直播详情
	private NewsModle readLiveModle(JSONObject newsEntry) throws Exception {
		NewsModle newsEntity = new NewsModle();
		String id = this.getString("id", newsEntry);
		String title = this.getString("title", newsEntry);
		String digest = this.getString("description", newsEntry);
		String image = this.getString("thumb", newsEntry);
		String image2 = this.getString("long_img", newsEntry);
		String ptime = this.getString("ptime", newsEntry);
		String liveType = this.getString("live_type", newsEntry);
		String videoIframe = this.getString("iframe_url", newsEntry);
		String videoSource = this.getString("video_url", newsEntry);
		String link = this.getString("link", newsEntry);
		newsEntity.setDocid(id);
		newsEntity.setTitle(title);
		newsEntity.setDigest(digest);
		newsEntity.setImgsrc(image);
		newsEntity.setLongImg(image2);
		newsEntity.setPtime(ptime);
		newsEntity.setLiveType(liveType);
		newsEntity.setVideoIframe(videoIframe);
		newsEntity.setVideoSource(videoSource);
		newsEntity.setLink(link);
		return newsEntity;
	}
}
