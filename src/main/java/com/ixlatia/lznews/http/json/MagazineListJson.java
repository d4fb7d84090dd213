/*
 * Holds four readers for periodical data that share one instance from instance().
 * readJsonMagazineModles reads id, name, pdf and time from a "data" array.
 * readJsonLzMagazineModles reads a bare top-level array of img and riqi pairs.
 * readJsonNewDateModles returns only the root pubdate, and readJsonBaokanIndex reads pubdate,
 * server and PAGEIMGLINK into a BaokanIndex. The two list readers both replace magazineModles.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.BaokanIndex;
import com.ixlatia.lznews.bean.MagazineModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 期刊列表JSON
 * 
 */

public class MagazineListJson extends JsonPacket {
	/**
	 * Created on the first instance() call with that call's context and reused afterwards.
	 */
	public static MagazineListJson liveListJson;

	public MagazineListJson(Context context) {
		super(context);
	}

	public static MagazineListJson instance(Context context) {
		if (liveListJson == null) {
			liveListJson = new MagazineListJson(context);
		}
		return liveListJson;
	}

	public List<MagazineModle> magazineModles = new ArrayList<MagazineModle>();

	public List<MagazineModle> readJsonMagazineModles(String jsonString) {
		magazineModles = new ArrayList<MagazineModle>();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			JSONArray dataArray = root.getJSONArray("data");
			int arrLen = dataArray.length();
			for (int i = 0; i < arrLen; i++) {
				MagazineModle magazineModle = new MagazineModle();
				JSONObject indexEntry = dataArray.getJSONObject(i);
				magazineModle.setId(getString("id", indexEntry));
				magazineModle.setName(getString("name", indexEntry));
				// The pdf field is stored as the image value, and time as add_time.
				magazineModle.setImage(getString("pdf", indexEntry));
				magazineModle.setAdd_time(getString("time", indexEntry));
				magazineModles.add(magazineModle);
			}

		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return magazineModles;
	}

	public List<MagazineModle> readJsonLzMagazineModles(String jsonString) {
		magazineModles = new ArrayList<MagazineModle>();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			// Here the whole response is the array, with no wrapping object. A response wrapped in
			// an object fails to parse, and an empty list comes back.
			JSONArray dataArray = new JSONArray(jsonString);
			int arrLen = dataArray.length();
			for (int i = 0; i < arrLen; i++) {
				MagazineModle magazineModle = new MagazineModle();
				JSONObject indexEntry = dataArray.getJSONObject(i);
				magazineModle.setImage(getString("img", indexEntry));
				magazineModle.setAdd_time(getString("riqi", indexEntry));
				magazineModles.add(magazineModle);
			}

		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return magazineModles;
	}

	public String readJsonNewDateModles(String jsonString) {
		// Null comes back for empty input or any parse failure.
		String newDate = null;
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject indexEntry = new JSONObject(jsonString);
			newDate = getString("pubdate", indexEntry);

		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return newDate;
	}

	public BaokanIndex readJsonBaokanIndex(String jsonString) {
		// Stays null until the response parses as an object. A failure after that returns a partly
		// filled index rather than null.
		BaokanIndex baokanIndex = null;
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject indexEntry = new JSONObject(jsonString);
			baokanIndex = new BaokanIndex();
			baokanIndex.setPubdate(getString("pubdate", indexEntry));
			baokanIndex.setServer(getString("server", indexEntry));
			baokanIndex.setPAGEIMGLINK(getString("PAGEIMGLINK", indexEntry));

		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return baokanIndex;
	}
}
