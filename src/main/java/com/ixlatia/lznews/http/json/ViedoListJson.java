package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.VideoListModle;
import com.ixlatia.lznews.bean.VideoModle;
import com.ixlatia.lznews.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a column's video list ({"data":[news items],"version"}) into VideoModle objects;
 * the items carry the news list keys (title, imgsrc, views, url_mp4).
 */
public class ViedoListJson extends JsonPacket {

	public static ViedoListJson viedoListJson;

	public ViedoListJson(Context context) {
		super(context);
	}

	/**
	 * One shared parser, made with the first context passed. Later contexts are not used.
	 */
	public static ViedoListJson instance(Context context) {
		if (viedoListJson == null) {
			viedoListJson = new ViedoListJson(context);
		}
		return viedoListJson;
	}

	/** Null for empty input; on a parse failure the items read before it. */
	public VideoListModle readJsonVideoModles(String json) {
		if (json == null || json.equals("")) {
			return null;
		}
		VideoListModle list = new VideoListModle();
		List<VideoModle> videoModles = new ArrayList<VideoModle>();
		// The list is attached before parsing, so a failure part-way still returns the items read
		// so far.
		list.setList(videoModles);
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "data" array throws here and leaves an empty list.
			JSONArray data = jsonObject.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				VideoModle videoModle = new VideoModle();
				videoModle.setTitle(getString("title", obj));
				videoModle.setCover(getString("imgsrc", obj));
				videoModle.setViews(getString("views", obj));
				videoModle.setMp4Hd_url(StringUtils.fomatUrl(getString("url_mp4", obj)));
				videoModles.add(videoModle);
			}
			// The version is read last, so any failure in the items leaves it unset.
			list.setVersion(getInt("version", jsonObject));
		} catch (Exception e) {
		}
		return list;
	}
}
