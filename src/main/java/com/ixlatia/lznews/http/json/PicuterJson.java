/*
 * Parses photo-gallery responses. readJsonPhotoListModles turns the "data" array into PicuterModle
 * entries via readJsonPicuterModle and records the top-level version. readJsonPicuterDetailModle
 * reads one gallery's fields and its "pics" array into ImageModle objects. Both return null for
 * null or empty input, and on a parse error they return the result object with whatever was set
 * before the failure. A shared instance is created lazily through instance.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.ImageModle;
import com.ixlatia.lznews.bean.PicuterDetailModle;
import com.ixlatia.lznews.bean.PicuterListModle;
import com.ixlatia.lznews.bean.PicuterModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicuterJson extends JsonPacket {

	public static PicuterJson picuterJson;
	public PicuterJson(Context context) {
		super(context);
		
	}

	public static PicuterJson instance(Context context) {
		if(picuterJson == null) {
			picuterJson = new PicuterJson(context);
		}
		return picuterJson;
	}
	/**
	 * The result object is created before the input checks. A missing "data" array or a failing
	 * element therefore returns it with no list set.
	 */
	public PicuterListModle readJsonPhotoListModles(String json){
		PicuterListModle list = new PicuterListModle();
		try{
			
			if(json == null){
				return null;
			}
			if(json.equals("")){
				return null;
			}
			List<PicuterModle> picuterModles= new ArrayList<PicuterModle>();
			PicuterModle picuterModle = null;
			JSONObject jsonObject = new JSONObject(json);
		    JSONArray nameArraySon = jsonObject.getJSONArray("data"); 
		    for(int i = 0; i < nameArraySon.length(); i++ ){
		    	JSONObject obj = nameArraySon.getJSONObject(i);
		    	picuterModle = readJsonPicuterModle(obj);
		    	picuterModles.add(picuterModle);
		    }
		    // The list is attached before version is read, so a failing version lookup still
		    // returns the parsed entries.
		    list.setList(picuterModles);
		    int version = getInt("version",jsonObject);
		    list.setVersion(version);
		}catch(Exception e){
		}finally{
			System.gc();
		}
	    return list;
		
	} 
	private PicuterModle readJsonPicuterModle(JSONObject jsonObject) throws Exception{
		String id = getString("id", jsonObject);
        String title = getString("title", jsonObject);
        String pic= getString("pic", jsonObject);
        String url = getString("url", jsonObject);
        PicuterModle picuterModle = new PicuterModle();
        picuterModle.setId(id);
        picuterModle.setPic(pic);
		picuterModle.setTitle(title);
		picuterModle.setUrl(url);
		return picuterModle;
	}
	/**
	 * Scalar fields are set before the "pics" array is read. If "pics" is missing or an element
	 * fails, the model keeps its id, title, link, favourite state and comment count but gets no
	 * image list, and the stack trace is printed.
	 */
	public PicuterDetailModle readJsonPicuterDetailModle(String json){
		PicuterDetailModle picuterDetailModle = new PicuterDetailModle();
		try{
			if(json == null){
				return null;
			}
			if(json.equals("")){
				return null;
			}
          
		    JSONObject j =  new JSONObject(json);
		    JSONObject jsonObject = j.getJSONObject("data");
		    String id = getString("docid", jsonObject);
		    String title = getString("title", jsonObject);
		    String link = getString("link", jsonObject);
		    int favorite = getInt("fav_state", jsonObject);
		    String comment_count = getString("comment_count", jsonObject);
		    picuterDetailModle.setId(id);
		    picuterDetailModle.setTitle(title);
		    picuterDetailModle.setLink(link);
		    picuterDetailModle.setFavorite(favorite);
		    picuterDetailModle.setComment_count(comment_count);
		    
		    JSONArray jsonArray = jsonObject.getJSONArray("pics");
		    String pic;
			List<ImageModle> imageModles = new ArrayList<ImageModle>();
			ImageModle imageModle = null;
		    for(int i=0; i<jsonArray.length(); i++){
		    	imageModle = new ImageModle();
		    	JSONObject ja = jsonArray.getJSONObject(i);
		    	// Each picture's "pic" value becomes the path and its "alt" value the description.
		    	pic = getString("pic",ja);
		    	String desc = getString("alt", ja);
				imageModle.setPath(pic);
				imageModle.setDesc(desc);
				imageModles.add(imageModle);
		    }
		    picuterDetailModle.setImgs(imageModles);
		    
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			System.gc();
		}
		return picuterDetailModle;
	}
}
