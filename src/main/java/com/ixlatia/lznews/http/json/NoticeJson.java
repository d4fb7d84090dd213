/*
 * Parses a notice response into a Notice holding message and news counts plus a list of NoticeItem
 * entries read by readNoticeList. The parsed Notice is kept in the public notice field of a shared
 * instance that instance creates lazily.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.Notice;
import com.ixlatia.lznews.bean.NoticeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeJson extends JsonPacket{

	public static NoticeJson noticeJson;
	public Notice notice;
	public NoticeJson(Context context) {
		super(context);
	}
	public static NoticeJson instance(Context context) {
		if(noticeJson == null) {
			noticeJson = new NoticeJson(context);
		}
		return noticeJson;
	}

	/**
	 * A fresh Notice is created only after the input check. Null or empty input therefore returns
	 * null but leaves the previous notice in the field, and a parse error returns the partly
	 * filled Notice.
	 */
	public Notice readJsonNoticeModles(String jsonStr) {
		try {
			if(jsonStr == null || jsonStr.equals("")) {
				return null;
			}
			notice = new Notice();
			JSONObject data = new JSONObject(jsonStr);
			JSONObject result = data.getJSONObject("result");
			// The counts, and each item's id and type, use org.json's getInt directly, so a
			// missing or non-numeric value throws and filling stops there. For example, a missing
			// newsCount leaves no item list set.
			notice.setMsgCount(result.getInt("msgCount"));
			notice.setNewsCount(result.getInt("newsCount"));
			List<NoticeItem> list = readNoticeList(result.getJSONArray("noticeItems"));
			notice.setNoticeItems(list);
		}
		catch(Exception e) {
			
		}
		finally {
			System.gc();
		}
		return notice;
	}

	private List<NoticeItem> readNoticeList(JSONArray jsonArray) throws Exception{
		List<NoticeItem> noticeList = new ArrayList<NoticeItem>();
		JSONObject obj;
		NoticeItem noticeItem;
		for(int i = 0; i < jsonArray.length(); i++) {
			obj = jsonArray.getJSONObject(i);
			noticeItem = new NoticeItem();
			noticeItem.setId(obj.getInt("id"));
			noticeItem.setType(obj.getInt("type"));
			noticeItem.setTitle(getString("title", obj));
			noticeItem.setContent(getString("content", obj));
			noticeItem.setUrl(getString("url", obj));
			noticeItem.setNewsType(getString("news_type", obj));
			noticeItem.setRelId(getString("rel_id", obj));
			noticeItem.setRel(getString("rel", obj));
			noticeList.add(noticeItem);
		}
		return noticeList;
	}
}
