/*
 * Parses forum entries from the "data" array of a JSON response into ForumModle beans, stores them
 * in the instance's public list field and returns them; the shared instance comes from instance().
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.ForumModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListJson extends JsonPacket {
	public static ForumListJson forumListJson;
	public List<ForumModle> forumModles = new ArrayList<ForumModle>();

	public ForumListJson(Context context) {
		super(context);
	}
	
	public static ForumListJson instance(Context context) {
		if(forumListJson == null)
		{
			forumListJson = new ForumListJson(context);
		}
		return forumListJson;
	}

	public List<ForumModle> readJsonForumModles(String content) {
		// Reset before the content check, so null or empty input returns null while the field
		// holds a new empty list; a failure partway returns the entries already added.
		forumModles = new ArrayList<ForumModle>();
		try {
			if (content != null && !content.equals("")) {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					ForumModle forumModle = new ForumModle();					
					JSONObject js = jsonArray.getJSONObject(i);	
										
					forumModle.setFid(getString("fid", js));	
					// The display name comes from the "column_name" key, and every value, counts
					// included, is kept as a string.
					forumModle.setName(getString("column_name", js));
					forumModle.setDesc(getString("desc", js));
					forumModle.setThreads(getString("threads", js));
					forumModle.setPosts(getString("posts", js));
					forumModle.setIcon(getString("icon", js));
						
					forumModles.add(forumModle);
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return forumModles;
	}
}
