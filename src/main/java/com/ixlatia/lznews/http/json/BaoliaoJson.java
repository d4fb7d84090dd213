/*
 * Builds BaoliaoModle beans from four JSON layouts: a "data" list, a single "data" object with
 * nested video and image data, a paged response wrapped in LzBaoliaoModle with a MinID, and a bare
 * top-level array. Image paths in the detail and paged layouts go through readImgList, which
 * prefixes each one with a fixed host URL. Exceptions are swallowed, so each reader returns what
 * it built before the failure, and null when the input is null or empty. The two readers that
 * return a List share the public list field and replace it on each call.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.BaoliaoModle;
import com.ixlatia.lznews.bean.LzBaoliaoModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaoliaoJson extends JsonPacket {
	public static BaoliaoJson baoliaoListJson;
	
	public List<BaoliaoModle> baoliaoModles = new ArrayList<BaoliaoModle>();
	
	public BaoliaoJson(Context context) {
		super(context);
	}

	/**
	 * Creates the shared instance on the first call; later calls return it and do not use their
	 * context argument.
	 */
	public static BaoliaoJson instance(Context context) {
		if(baoliaoListJson == null)
		{
			baoliaoListJson = new BaoliaoJson(context);
		}
		return baoliaoListJson;
	}
	
	public List<BaoliaoModle> readJsonBaoliaoListModles(String content) {
		// Replaced before the content check, so a null or empty input returns null yet still
		// leaves the field as a new empty list.
		baoliaoModles = new ArrayList<BaoliaoModle>();
		try {
			if (content != null && !content.equals("")) {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					BaoliaoModle baoliaoModle = new BaoliaoModle();					
					JSONObject js = jsonArray.getJSONObject(i);	
																
					baoliaoModle.setId(getString("id", js));
					baoliaoModle.setUsername(getString("user_name", js));
					baoliaoModle.setFace(getString("face", js));
					baoliaoModle.setTitle(getString("title", js));
					baoliaoModle.setContent(getString("content", js));
					baoliaoModle.setTime(getString("dateline", js));
					baoliaoModle.setComment(getString("comment_count", js));
					
					// In this layout image and video are plain strings; the detail reader takes
					// them from a nested object instead.
					baoliaoModle.setImage(getString("image",js));
					
					baoliaoModle.setVideo(getString("video",js));
										
					baoliaoModles.add(baoliaoModle);
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return baoliaoModles;
	}
	
	public BaoliaoModle readJsonBaoliaoDetailModles(String content) {
		BaoliaoModle baoliaoModle = null;
		try {
			if (content != null && !content.equals("")) {				
				JSONObject jsonObject = new JSONObject(content);
				JSONObject js = jsonObject.getJSONObject("data");
				// Created only after "data" is found as an object, so bad text or a missing "data"
				// object returns null.
				baoliaoModle = new BaoliaoModle();					

				baoliaoModle.setId(getString("id", js));
				baoliaoModle.setUsername(getString("user_name", js));
				baoliaoModle.setFace(getString("face", js));
				baoliaoModle.setTitle(getString("title", js));
				baoliaoModle.setContent(getString("content", js));
				baoliaoModle.setTime(getString("dateline", js));
				baoliaoModle.setComment(getString("comment_count", js));

				// Both stay null when there is no "video" object; the video's cover picture, not
				// an entry of the image list, becomes the bean's image.
				String video = null;
				String image = null;
				if (js.has("video")) {
					JSONObject videosrc = js.getJSONObject("video");
					video = getString("src", videosrc);
					image = getString("cover", videosrc);
				}
				baoliaoModle.setImage(image);
				baoliaoModle.setVideo(video);

				List<String> imgList = new ArrayList<String>();
				if (js.has("images")) {
					JSONArray jsonArray = js.getJSONArray("images");
					imgList = readImgList(jsonArray);
				}
				baoliaoModle.setImgList(imgList);

			}
		} catch (Exception e) {
			// keep the fields parsed so far
		}finally{
			System.gc();
		}
		return baoliaoModle;
	}
	
	/**
	 * Builds absolute URLs by putting the fixed host in front of each entry, so "/a.jpg" becomes
	 * that host followed by "/a.jpg"; an unreadable entry throws to the caller.
	 */
	public List<String> readImgList(JSONArray jsonArray) throws Exception {
		List<String> imgList = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			imgList.add("http://api.news.example"+jsonArray.getString(i));
		}
		return imgList;
	}
	
	public LzBaoliaoModle readJsonLzBaoliaoListModles(String content) {
		LzBaoliaoModle lzBaoliaoModle = null;
		try {
			if (content != null && !content.equals("")) {
				JSONObject jsonObject = new JSONObject(content);
				lzBaoliaoModle = new LzBaoliaoModle();
				
				// MinID is read from the root object, beside "data", not from each item.
				lzBaoliaoModle.setMinId(getString("MinID", jsonObject));
				
				// A local list that shadows the field; it is attached only at the end, so an
				// exception inside the loop skips setBaoliaoModles and the returned bean gets no
				// list from this call.
				List<BaoliaoModle> baoliaoModles = new ArrayList<BaoliaoModle>();
				if(jsonObject.has("data")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = jsonArray.getJSONObject(i);
						BaoliaoModle baoliaoModle = new BaoliaoModle();	
						
						baoliaoModle.setId(getString("id", js));
						baoliaoModle.setUsername(getString("nickname", js));
						// The avatar URL is built from the item's uid rather than read from the
						// response.
						baoliaoModle.setFace("http://api.news.example/api/avatar.ashx?uid="+getString("uid",js));
						baoliaoModle.setTitle(getString("title", js));
						baoliaoModle.setContent(getString("content", js));
						baoliaoModle.setTime(getString("adddate", js));
						baoliaoModle.setComment(getString("comment", js));
						
						List<String> imgList = new ArrayList<String>();
						if (js.has("photos")) {
							JSONArray jsonArray2 = js.getJSONArray("photos");
							imgList = readImgList(jsonArray2);
						}
						// The first photo's prefixed URL also serves as the cover image; with no
						// photos the image is left unset.
						if(imgList.size() > 0) 
							baoliaoModle.setImage(imgList.get(0));
						baoliaoModle.setImgList(imgList);
						
						baoliaoModles.add(baoliaoModle);
					}
				}
				lzBaoliaoModle.setBaoliaoModles(baoliaoModles);
			}
		} catch (Exception e) {
			// keep the fields parsed so far
		}finally{
			System.gc();
		}
		return lzBaoliaoModle;
	}
	
	public List<BaoliaoModle> readJsonLzMyBaoliaoModles(String content) {
		// Replaces the shared list, so a list returned by an earlier call on this singleton is
		// left as it was.
		baoliaoModles = new ArrayList<BaoliaoModle>();
		try {
			if (content != null && !content.equals("")) {
				// This layout has no wrapper: the response root is itself the array.
				JSONArray jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {
					BaoliaoModle baoliaoModle = new BaoliaoModle();
					JSONObject js = jsonArray.getJSONObject(i);
					
					baoliaoModle.setId(getString("id", js));
					baoliaoModle.setTitle(getString("title", js));
					baoliaoModle.setTime(getString("adddate", js));
					
					// Any isCheck value above 0 marks the item checked; 0 or a negative value
					// leaves it unchecked.
					baoliaoModle.setChecked(getInt("isCheck", js)>0?true:false);
					
					baoliaoModles.add(baoliaoModle);
				}
				
			} else {
				return null;
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return baoliaoModles;
	}
}
