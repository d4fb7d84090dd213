/*
 * Parses a comment-list JSON response into Comment beans, each with its optional nested replies.
 * Callers get one shared parser from instance(). readJsonCommentListModles walks the top-level
 * "data" array and passes any "replys" array to readReplyList before it fills the comment's own
 * fields.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.Comment;
import com.ixlatia.lznews.bean.Comment.Reply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表JSON
 * 
 */

public class LaigaoCommentListJson extends JsonPacket {
	/**
	 * Created by the first instance() call using that call's context. Later calls return the same
	 * object whatever context they pass.
	 */
	public static LaigaoCommentListJson commentListJson;

	public LaigaoCommentListJson(Context context) {
		super(context);
	}

	public static LaigaoCommentListJson instance(Context context) {
		if (commentListJson == null) {
			commentListJson = new LaigaoCommentListJson(context);
		}
		return commentListJson;
	}

	/**
	 * After a call this points at the list that call returned. The exception is null or empty
	 * input: the method then returns null and this is left as a fresh empty list.
	 */
	public List<Comment> commentModles = new ArrayList<Comment>();

	/**
	 * Fills a new list on every call, so a list returned earlier stays as it was. Returns null for
	 * null or empty input. A parse error partway keeps the comments read before it.
	 */
	public List<Comment> readJsonCommentListModles(String jsonString) {
		commentModles = new ArrayList<Comment>();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			JSONArray dataArray = root.getJSONArray("data");
			int arrLen = dataArray.length();
			for (int i = 0; i < arrLen; i++) {
				Comment reply = new Comment();
				JSONObject indexEntry = dataArray.getJSONObject(i);
				// Replies are read before the comment is added at the end of the loop body. If the
				// replys array has a bad entry, the exception skips this comment and every comment
				// after it.
				if (indexEntry.has("replys")) {
					JSONArray replyArray;
					List<Reply> replyList = new ArrayList<Reply>();
					replyArray = indexEntry.getJSONArray("replys");
					replyList = readReplyList(replyArray);
					reply.setReplies(replyList);
				}
				// Server keys differ from bean names: dp_content fills content, user_name the
				// author, uid the author id and dp_time the publish date.
				int id = this.getInt("id", indexEntry);
				String face = this.getString("face", indexEntry);
				String content = this.getString("dp_content", indexEntry);
				String author = this.getString("user_name", indexEntry);
				int authorId = this.getInt("uid", indexEntry);
				String pubDate = this.getString("dp_time", indexEntry);
				reply.setId(id);
				reply.setFace(face);
				reply.setContent(content);
				reply.setAuthor(author);
				reply.setAuthorId(authorId);
				reply.setPubDate(pubDate);

				commentModles.add(reply);
			}

		} catch (Exception e) {
		} finally {
			// Runs after every call, including the early null return.
			System.gc();
		}
		return commentModles;
	}

	/**
	 * 读取回复列表
	 * 
	 * @param replyArray
	 * @return
	 * @throws Exception
	 */
	public List<Reply> readReplyList(JSONArray replyArray) throws Exception {
		// A reply entry that is not a JSON object throws out to readJsonCommentListModles, which
		// then ends its loop. Each reply's fields are read from keys that carry an r prefix.
		List<Reply> replyList = new ArrayList<Comment.Reply>();
		int arrLen = replyArray.length();
		for (int i = 0; i < arrLen; i++) {
			JSONObject replyEntry = replyArray.getJSONObject(i);
			Reply reply = new Reply();
			reply.rauthor = this.getString("rauthor", replyEntry);
			reply.rpubDate = this.getString("rpubDate", replyEntry);
			reply.rcontent = this.getString("rcontent", replyEntry);
			replyList.add(reply);
		}
		return replyList;
	}

}
