/*
 * Turns a news-detail JSON response into a NewsDetailModle. readJsonNewsModles parses the string,
 * takes its "data" object and hands it to readNewsModle. readNewsModle reads the scalar fields,
 * the optional "video" object and the optional "img" and "relative" arrays, using readImgList for
 * the images, then copies everything into a fresh model. The last parsed model is also kept in the
 * public newsDetailModle field. instance hands out one shared object held in a static field.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.NewsDetailModle;
import com.ixlatia.lznews.bean.Relative;
import com.ixlatia.lznews.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailJson extends JsonPacket {
    /**
     * Holds the result of the most recent readJsonNewsModles call. It is set to null when parsing
     * fails, but is left unchanged when the input is null or empty.
     */
    public NewsDetailModle newsDetailModle;
    public static NewsDetailJson newDetailJson;

    public NewsDetailJson(Context context) {
        super(context);
    }

    /**
     * Creates the shared parser lazily on the first call. The Context given then is the one kept,
     * and contexts passed on later calls are ignored.
     */
    public static NewsDetailJson instance(Context context) {
        if (newDetailJson == null) {
            newDetailJson = new NewsDetailJson(context);
        }
        return newDetailJson;
    }

    /**
     * Returns null for null or empty input. If parsing fails, the exception is swallowed and null
     * is returned.
     */
    public NewsDetailModle readJsonNewsModles(String jsonStr) {
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            JSONObject data = new JSONObject(jsonStr);
            JSONObject result = data.getJSONObject("data");
            newsDetailModle = readNewsModle(result);
        } catch (Exception e) {
            newsDetailModle = null;
        } finally {
            // Runs on every path, including the early null return, so each call requests a garbage
            // collection.
            System.gc();
        }
        return newsDetailModle;
    }

    /**
     * Collects the "src" value of each object in array order. An element that is not an object
     * makes getJSONObject throw, which aborts the whole list.
     */
    public List<String> readImgList(JSONArray imgsArray) throws Exception {
        List<String> imgList = new ArrayList<String>();
        String src;
        for (int i = 0; i < imgsArray.length(); i++) {
            src = getString("src", imgsArray.getJSONObject(i));
            imgList.add(src);
        }
        return imgList;
    }

    /**
     * Builds a new model rather than filling the field. The local newsDetailModle shadows the
     * instance field, so calling readNewsModle alone does not change the cached result.
     */
    public NewsDetailModle readNewsModle(JSONObject obj) throws Exception {
        NewsDetailModle newsDetailModle = new NewsDetailModle();
        String docid = getString("docid", obj);
        String title = getString("title", obj);
        String source = getString("source", obj);
        String sourceType = getString("source_type", obj);
        String sourceFace = getString("source_face", obj);
        String mediaUid = getString("media_uid", obj);
        int issubscribe = getInt("is_subscribe", obj);
        String ptime = getString("ptime", obj);
        String updateTime = getString("update_time", obj);
        String body = getString("body", obj);
        String link = getString("link", obj);
        int favorite = getInt("fav_state", obj);
        String comemnt_count = getString("comment_count", obj);
        String vid = getString("rel_id", obj);
        int zan = getInt("praise", obj);
        int cai = getInt("tread", obj);
        // When "video" is absent, both the path and the cover stay empty strings rather than null.
        String video_path = "";
        String video_cover = "";
        if (obj.has("video")) {
            JSONObject jsonObject = obj.getJSONObject("video");
            String videoUrl = getString("url_mp4", jsonObject);
            // Only the mp4 URL passes through StringUtils.fomatUrl; the cover is stored as read.
            videoUrl = StringUtils.fomatUrl(videoUrl);
            String cover = getString("cover", jsonObject);
            video_path = videoUrl;
            video_cover = cover;
        }
        // Without an "img" key the model gets an empty list, not null.
        List<String> imgList = new ArrayList<String>();
        if (obj.has("img")) {
            JSONArray imgsArray = obj.getJSONArray("img");
            imgList = readImgList(imgsArray);
        }
        List<Relative> relatives = new ArrayList<Relative>();
        if (obj.has("relative")) {
            // Each related entry maps rid, rtitle, rurl, thumb, source and ptime onto a Relative.
            // If any element fails to parse, the exception leaves readNewsModle and
            // readJsonNewsModles then yields null.
            JSONArray RelJsonArray = obj.getJSONArray("relative");
            Relative relative;
            for (int i = 0; i < RelJsonArray.length(); i++) {
                JSONObject jsonObject = RelJsonArray.getJSONObject(i);
                relative = new Relative();
                relative.setId(getInt("rid", jsonObject));
                relative.setTitle(getString("rtitle", jsonObject));
                relative.setUrl(getString("rurl", jsonObject));
                relative.setThumb(getString("thumb", jsonObject));
                relative.setSource(getString("source", jsonObject));
                relative.setTime(getString("ptime", jsonObject));
                relatives.add(relative);
            }
        }
        newsDetailModle.setDocid(docid);
        newsDetailModle.setImgList(imgList);
        newsDetailModle.setPtime(ptime);
        newsDetailModle.setUpdateTime(updateTime);
        newsDetailModle.setSource(source);
        newsDetailModle.setSourceType(sourceType);
        newsDetailModle.setSourceFace(sourceFace);
        newsDetailModle.setMediaUid(mediaUid);
        newsDetailModle.setIs_subscribe(issubscribe);
        newsDetailModle.setTitle(title);
        newsDetailModle.setBody(body);
        newsDetailModle.setVideo_path(video_path);
        newsDetailModle.setViedeo_cover(video_cover);
        newsDetailModle.setLink(link);
        newsDetailModle.setFavorite(favorite);
        newsDetailModle.setComment_count(comemnt_count);
        newsDetailModle.setRel_id(vid);
        newsDetailModle.setRelatives(relatives);
        newsDetailModle.setZan(zan);
        newsDetailModle.setCai(cai);
        return newsDetailModle;
    }
}
