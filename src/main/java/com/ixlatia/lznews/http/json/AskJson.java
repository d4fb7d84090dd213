/*
 * Turns JSON response text into question-and-answer beans: category lists, question lists, a
 * single question and answer lists. Each public reader takes the raw response string and returns
 * null when it is null or empty. Otherwise it walks the "data" node and fills one bean per element
 * through the inherited getInt and getString helpers. Any exception ends parsing quietly, so
 * callers get whatever was built before the failure. One shared instance comes from instance(),
 * and every reader calls System.gc() on the way out.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.AnswerModle;
import com.ixlatia.lznews.bean.AskCat;
import com.ixlatia.lznews.bean.QuestionModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskJson extends JsonPacket {
	/**
	 * Holds the shared instance; it stays null until instance() is first called.
	 */
	public static AskJson askJson;
	public AskJson(Context context) {
		super(context);
	}

	/**
	 * Creates the instance on the first call, using that call's context; later calls return the
	 * same object and do not use their context argument.
	 */
	public static AskJson instance(Context context) {
		if(askJson == null)
		{
			askJson = new AskJson(context);
		}
		return askJson;
	}
	
	public List<AskCat> readJsonAskCat(String content) {
		List<AskCat> list = null;
		
		try {
			if (content != null && !content.equals("")) {
				// The list exists before parsing starts, so malformed text or a missing "data"
				// array yields an empty list rather than null, and a failure partway keeps the
				// categories already added.
				list = new ArrayList<AskCat>();
				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					AskCat askCat = new AskCat();
					JSONObject js = jsonArray.getJSONObject(i);

					askCat.setCatid(getInt("catid", js));
					askCat.setParentid(getInt("parentid", js));
					askCat.setCatname(getString("catname", js));
					askCat.setDescription(getString("description", js));

					list.add(askCat);
				}
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			// Runs on every exit, including the null return for empty content.
			System.gc();
		}
		return list;
	}
	
	public List<QuestionModle> readJsonQuestionModles(String content) {
		List<QuestionModle> list = null;		
		try {
			if (content != null && !content.equals("")) {
				list = new ArrayList<QuestionModle>();
				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					QuestionModle questionModle = new QuestionModle();
					JSONObject js = jsonArray.getJSONObject(i);

					questionModle.setQid(getInt("qid", js));
					questionModle.setCatid(getInt("catid", js));
					questionModle.setTitle(getString("title", js));
					questionModle.setUid(getInt("uid", js));
					questionModle.setUsername(getString("username", js));
					questionModle.setFace(getString("face", js));
					questionModle.setIp(getString("ip", js));
					// The question's date comes from the "updatetime" key, while answers read
					// theirs from "datetime".
					questionModle.setDatetime(getString("updatetime", js));
					questionModle.setViews(getInt("views", js));
					questionModle.setAnswers(getInt("answers", js));
					questionModle.setSound(getString("sound", js));
					
					// Defaults to an empty list so a question without an "imgs" key still gets a
					// non-null image list; if readImgList throws, the catch ends the loop and this
					// question is not added.
					List<String> imgList = new ArrayList<String>();
					if (js.has("imgs"))
					{
						JSONArray jsonArray2 = js.getJSONArray("imgs");
						imgList = readImgList(jsonArray2);
					}
					questionModle.setImgList(imgList);
					
					list.add(questionModle);
				}
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return list;
	}
	
	/**
	 * Copies each array entry as a string, unchanged; an entry that getString cannot read throws,
	 * which ends the caller's parsing.
	 */
	private List<String> readImgList(JSONArray jsonArray) throws Exception {
		List<String> imgList = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			imgList.add(jsonArray.getString(i));
		}
		return imgList;
	}
	
	public QuestionModle readJsonQuestionModle(String content) {
		QuestionModle questionModle = null;		
		try {
			if (content != null && !content.equals("")) {
				JSONObject jsonObject = new JSONObject(content);
				JSONObject js = jsonObject.getJSONObject("data");
				// The bean is created only after the "data" object is found, so malformed text or
				// a missing "data" object returns null, while a failure during the field reads
				// returns the partly filled question.
				questionModle = new QuestionModle();

				questionModle.setQid(getInt("qid", js));
				questionModle.setCatid(getInt("catid", js));
				questionModle.setTitle(getString("title", js));
				questionModle.setContent(getString("content",js));
				questionModle.setUid(getInt("uid", js));
				questionModle.setUsername(getString("username", js));
				questionModle.setFace(getString("face", js));
				questionModle.setIp(getString("ip", js));
				questionModle.setDatetime(getString("updatetime", js));
				questionModle.setViews(getInt("views", js));
				questionModle.setAnswers(getInt("answers", js));
				questionModle.setSound(getString("sound", js));
				
				List<String> imgList = new ArrayList<String>();
				if (js.has("imgs"))
				{
					JSONArray jsonArray = js.getJSONArray("imgs");
					imgList = readImgList(jsonArray);
				}
				// Skipped when readImgList throws, so the returned question then has no image list
				// set by this call.
				questionModle.setImgList(imgList);
			}
		} catch (Exception e) {
			// keep the fields parsed so far
		}finally{
			System.gc();
		}
		return questionModle;
	}
	
	public List<AnswerModle> readJsonAnswerModles(String content) {
		List<AnswerModle> list = null;		
		try {
			if (content != null && !content.equals("")) {
				list = new ArrayList<AnswerModle>();
				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					AnswerModle answerModle = new AnswerModle();
					JSONObject js = jsonArray.getJSONObject(i);

					answerModle.setAid(getInt("aid", js));
					answerModle.setContent(getString("content", js));
					answerModle.setUid(getInt("uid", js));
					answerModle.setUsername(getString("username", js));
					answerModle.setFace(getString("face", js));
					answerModle.setIp(getString("ip", js));
					answerModle.setDatetime(getString("datetime", js));
					
					list.add(answerModle);
				}
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return list;
	}
}
