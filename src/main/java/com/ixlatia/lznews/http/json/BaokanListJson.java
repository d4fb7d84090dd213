/*
 * Parses BaokanModle beans from the "data" array of a JSON response, stores the result in the
 * instance's public list field and returns it; the shared instance comes from instance().
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.BaokanModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaokanListJson extends JsonPacket {
	public static BaokanListJson baokanlistJson;
	public List<BaokanModle> baokanModles = new ArrayList<BaokanModle>();
	
	public BaokanListJson(Context context) {
		super(context);
	}
	
	public static BaokanListJson instance(Context context) {
		if(baokanlistJson == null)
		{
			baokanlistJson = new BaokanListJson(context);
		}
		return baokanlistJson;
	}

	public List<BaokanModle> readJsonBaokanModles(String content) {
		// Reset before the content check, so a null or empty input returns null but still leaves
		// the field as a new empty list; a failure partway returns the entries already added.
		baokanModles = new ArrayList<BaokanModle>();
		try {
			if (content != null && !content.equals("")) {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					BaokanModle baokanModle = new BaokanModle();					
					JSONObject js = jsonArray.getJSONObject(i);	
										
					baokanModle.setId(getString("id", js));	
					baokanModle.setName(getString("name", js));					
					// The image field is filled from the "pdf" key.
					baokanModle.setImage(getString("pdf", js));
						
					baokanModles.add(baokanModle);
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return baokanModles;
	}
}
