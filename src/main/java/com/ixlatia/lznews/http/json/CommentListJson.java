/*
 * Parses comment lists from three JSON layouts: a "data" array with nested replies, an
 * errorCode-wrapped "data" array, and a bare top-level array of the user's own comments. Each
 * reader resets the shared public list field, fills it with one Comment per element and returns
 * it. Null or empty input gives null, as does a nonzero errorCode. Exceptions stop parsing
 * quietly, and the partly filled list is returned.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListJson extends JsonPacket {
	public static CommentListJson commentListJson;
	public List<Comment> commentModles = new ArrayList<Comment>();
	
	public CommentListJson(Context context) {
		super(context);
	}
	
	/**
	 * Creates the shared instance on the first call; later calls return it and do not use their
	 * context argument.
	 */
	public static CommentListJson instance(Context context) {
		if(commentListJson == null)
		{
			commentListJson = new CommentListJson(context);
		}
		return commentListJson;
	}

	public List<Comment> readJsonCommentListModles(String content) {
		// A new list each call, so callers holding one that an earlier call returned keep it as
		// it was.
		commentModles = new ArrayList<Comment>();
		try {
			if (content != null && !content.equals("")) {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					Comment commentModle = new Comment();
					
					JSONObject js = jsonArray.getJSONObject(i);
										
					// Replies are parsed before any other field, so a bad reply stops parsing
					// before this comment is filled or added; without a "replys" key setReplies is
					// never called.
					List<Comment.Reply> replies = new ArrayList<Comment.Reply>();
					if(js.has("replys"))
					{
						JSONArray jsonArray2 = js.getJSONArray("replys");
						replies = readReplyList(jsonArray2);
						commentModle.setReplies(replies);
					}
					
					int id = getInt("id", js);
					String news_id = getString("news_id", js);
					String newsTitle = getString("title", js);
					String newsImg = getString("imgsrc", js);
					String face = getString("portrait", js);
					String content2 = getString("content", js);
					String author = getString("author", js);
					int authorId = getInt("authorid", js);
                    String pubDate = getString("pubDate", js);
                    					
					commentModle.setId(id);
					commentModle.setNewsID(news_id);
					commentModle.setNewsTitle(newsTitle);
					commentModle.setNewsImg(newsImg);
					commentModle.setFace(face);
					commentModle.setContent(content2);
					commentModle.setAuthor(author);
					commentModle.setAuthorId(authorId);
					commentModle.setPubDate(pubDate);
					
					commentModles.add(commentModle);
				}
				
			} else {
				return null;
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return commentModles;
	}

	/**
	 * Fills the reply's fields directly; an element that is not an object throws to the caller and
	 * ends its loop.
	 */
	public List<Comment.Reply> readReplyList(JSONArray jsonArray) throws Exception {
		List<Comment.Reply> replyList = new ArrayList<Comment.Reply>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject js = jsonArray.getJSONObject(i);
			Comment.Reply reply = new Comment.Reply();
			reply.rauthor = getString("rauthor", js);
			reply.rpubDate = getString("rpubDate", js);
			reply.rcontent = getString("rcontent", js);
			replyList.add(reply);
		}
		return replyList;
	}

	public List<Comment> readJsonLzCommentListModles(String content) {
		commentModles = new ArrayList<Comment>();
		try {
			if (content != null && !content.equals("")) {
				JSONObject jsonObject = new JSONObject(content);
				// getInt throws when errorCode is missing or not numeric, and the catch then
				// returns the empty list rather than null.
				int errorCode = jsonObject.getInt("errorCode");
				// A nonzero code returns null, the same result as empty input.
				if(errorCode == 0) 
				{
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						Comment commentModle = new Comment();
						
						JSONObject js = jsonArray.getJSONObject(i);
						
						commentModle.setId(getInt("id", js));
						commentModle.setAuthorId(getInt("uid", js));
						commentModle.setAuthor(getString("nickname", js));
						commentModle.setFace(getString("figureurl", js));
						commentModle.setContent(getString("message", js));
						commentModle.setPubDate(getString("inputedate", js));
						
						commentModles.add(commentModle);
					}
				} else {
					return null;
				}
				
			} else {
				return null;
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return commentModles;
	}

	public List<Comment> readJsonLzMyCommentListModles(String content) {
		commentModles = new ArrayList<Comment>();
		try {
			if (content != null && !content.equals("")) {
				// The root is the array itself, with no "data" wrapper.
				JSONArray jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {
					Comment commentModle = new Comment();
					JSONObject js = jsonArray.getJSONObject(i);
					
					commentModle.setId(getInt("id", js));
					commentModle.setNewsID(getString("newsid", js));
					commentModle.setContent(getString("pl_cotent", js));
					commentModle.setPubDate(getString("adddate", js));
					
					// Any isCheck above 0 marks the comment checked.
					commentModle.setChecked(getInt("isCheck", js)>0?true:false);
					
					commentModles.add(commentModle);
				}
				
			} else {
				return null;
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return commentModles;
	}
}
