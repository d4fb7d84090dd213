/*
 * Parses newspaper layout (page) responses. readJsonLayoutModles reads a plain id/name list from
 * "data". readJsonLzLayoutModles reads pages from "pages", builds each page's id and image path
 * from the root's server and pubdate plus the given baokanType, and attaches each page's news
 * regions as FocusModle rectangles. readJsonLzBaokanImgModles builds only a cover image address.
 * All three share one instance from instance(), and both list readers replace layoutModles.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.FocusModle;
import com.ixlatia.lznews.bean.LayoutModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报纸列表JSON
 * 
 */

public class LayoutListJson extends JsonPacket {
	/**
	 * Created on the first instance() call with that call's context and returned unchanged
	 * afterwards.
	 */
	public static LayoutListJson liveListJson;

	public LayoutListJson(Context context) {
		super(context);
	}

	public static LayoutListJson instance(Context context) {
		if (liveListJson == null) {
			liveListJson = new LayoutListJson(context);
		}
		return liveListJson;
	}

	/**
	 * Replaced at the start of each list reader. After any call it holds that call's result, or an
	 * empty list when the input was null or empty.
	 */
	public List<LayoutModle> layoutModles = new ArrayList<LayoutModle>();

	public List<LayoutModle> readJsonLayoutModles(String jsonString) {
		layoutModles = new ArrayList<LayoutModle>();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			JSONArray dataArray = root.getJSONArray("data");
			int arrLen = dataArray.length();
			for (int i = 0; i < arrLen; i++) {
				LayoutModle layoutModle = new LayoutModle();
				JSONObject indexEntry = dataArray.getJSONObject(i);
				layoutModle.setId(getString("id", indexEntry));
				layoutModle.setName(getString("name", indexEntry));
				layoutModles.add(layoutModle);
			}

		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return layoutModles;
	}

	/**
	 * A failure in any page or region ends the whole parse. Pages finished before it stay in the
	 * returned list.
	 */
	public List<LayoutModle> readJsonLzLayoutModles(String baokanType,
			String jsonString) {
		layoutModles = new ArrayList<LayoutModle>();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			String server = getString("server", root);
			String pubdate = getString("pubdate", root);
			JSONArray dataArray = root.getJSONArray("pages");
			int arrLen = dataArray.length();
			for (int i = 0; i < arrLen; i++) {
				JSONObject indexEntry = dataArray.getJSONObject(i);
				LayoutModle layoutModle = new LayoutModle();
				// Every page starts unselected.
				layoutModle.setSelect(false);
				String paperName = getString("pagename", indexEntry);
				layoutModle.setPaperName(paperName);
				layoutModle.setName(getString("channel", indexEntry));
				String imgLink = getString("PAGEIMGLINK", indexEntry);
				// Example: pubdate P, pagename A and baokanType T give the id T + P + "-" + A, and
				// the image path server + T + "/" + PAGEIMGLINK.
				String date = pubdate + "-" + paperName;
				layoutModle.setId(baokanType + date);
				layoutModle.setImage(server + baokanType + "/" + imgLink);
				JSONArray newsArray = indexEntry.getJSONArray("News");
				List<FocusModle> newsPoints = new ArrayList<FocusModle>();
				int arrLen1 = newsArray.length();
				for (int j = 0; j < arrLen1; j++) {
					FocusModle newsPoint = new FocusModle();
					JSONObject indexEntry1 = newsArray.getJSONObject(j);
					newsPoint.setId(getString("id", indexEntry1));
					// Coordinates arrive as strings and are parsed to floats. A non-numeric value
					// throws NumberFormatException, which is caught below; the parse then ends,
					// and the current page is not added because it is appended only after this
					// loop.
					float poinX = Float.parseFloat(getString("poinX",
							indexEntry1));
					float poinY = Float.parseFloat(getString("poinY",
							indexEntry1));
					float width = Float.parseFloat(getString("width",
							indexEntry1));
					float height = Float.parseFloat(getString("height",
							indexEntry1));
					newsPoint.setPoinX(poinX);
					newsPoint.setPoinY(poinY);
					newsPoint.setWidth(width);
					newsPoint.setHeight(height);
					newsPoints.add(newsPoint);
				}
				layoutModle.setNewsPoints(newsPoints);
				layoutModles.add(layoutModle);
			}

		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return layoutModles;
	}

	/**
	 * Returns null for empty input, or when parsing fails before the string is built.
	 */
	public String readJsonLzBaokanImgModles(String jsonString) {
		String imgString = null;
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			String baokan = getString("baokan", root);
			String pubdate = getString("pubdate", root);
			// The path uses baokan as a folder and pubdate with every dash turned into a slash, so
			// a-b-c becomes a/b/c. It ends in folder 01's small image.
			imgString = "http://news.example:9999/epaper/" + baokan
					+ "/html/" + pubdate.replaceAll("-", "/")
					+ "/01/images/small.jpg";
		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return imgString;
	}
}
