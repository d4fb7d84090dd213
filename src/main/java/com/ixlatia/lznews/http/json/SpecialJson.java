/*
 * Turns special-topic JSON responses into a SpecialModle that holds header fields and a list of
 * NewsModle entries, through one shared instance returned by instance. readJsonSpecialModles
 * expects the header under a "data" object with its items under "list". It passes that object to
 * readSpecialModle, which calls readNewsList for the items. readJsonSpecialLzModles reads a
 * different layout: paging values at the top level and the items directly under "data", each with
 * an optional "images" array. Both methods store their result in the public specialModle field and
 * return it, so the field also holds the latest result between calls.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.ImageModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.bean.SpecialModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialJson extends JsonPacket {

    public static SpecialJson specialJson = null;

    public SpecialModle specialModle;

    public SpecialJson(Context context) {
        super(context);
    }

    /**
     * Creates the shared parser on the first call and returns that same object afterwards; the
     * context given on later calls is not used.
     */
    public static SpecialJson instance(Context context) {
        if (specialJson == null) {
            specialJson = new SpecialJson(context);
        }
        return specialJson;
    }

    /**
     * Returns null for null or empty input. If parsing throws, it returns whatever specialModle
     * already held: null before any success, or the model from an earlier call. This is because
     * the field is reassigned only once readSpecialModle finishes.
     */
    public SpecialModle readJsonSpecialModles(String jsonString) {
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject packetObject = new JSONObject(jsonString);
            // getJSONObject throws when "data" is missing or is not an object, which leads to the
            // catch below and the old field value.
            JSONObject object = packetObject.getJSONObject("data");
            specialModle = readSpecialModle(object);
        } catch (Exception e) {
            return specialModle;
        } finally {
            System.gc();
        }
        return specialModle;
    }

    private SpecialModle readSpecialModle(JSONObject object) throws Exception {
        String docid = getString("docid", object);
        String title = getString("title", object);
        String desc = getString("desc", object);
        // The "image_long" value becomes the model's imgsrc.
        String imgsrc = getString("image_long", object);
        // A missing "list" array throws here, so no model is built and the caller gets the
        // previous field value.
        JSONArray newsArray = object.getJSONArray("list");
        List<NewsModle> newsModles = readNewsList(newsArray);

        SpecialModle modle = new SpecialModle();
        modle.setDocid(docid);
        modle.setDesc(desc);
        modle.setTitle(title);
        modle.setImgsrc(imgsrc);
        modle.setNewsList(newsModles);

        return modle;
    }

    /**
     * Builds one NewsModle per array element, in array order; an empty array yields an empty list.
     * The JSON keys differ from the setters in places: "url" goes to detailUrl, "label" to tag and
     * "classify" to specialCate.
     */
    private List<NewsModle> readNewsList(JSONArray array) throws Exception {
        List<NewsModle> newsModles = new ArrayList<NewsModle>();
        for (int i = 0; i < array.length(); i++) {
            NewsModle newsModle = new NewsModle();
            JSONObject object = array.getJSONObject(i);
            newsModle.setTitle(getString("title", object));
            newsModle.setDocid(getString("docid", object));
            newsModle.setDigest(getString("digest", object));
            newsModle.setImgsrc(getString("imgsrc", object));
            newsModle.setPtime(getString("ptime", object));
            newsModle.setDetailUrl(getString("url", object));
            newsModle.setComments(getString("comment_count", object));
            newsModle.setSource(getString("source", object));
            newsModle.setTag(getString("label", object));
            newsModle.setNewsType(getString("news_type", object));
            newsModle.setRelId(getString("rel_id", object));
            newsModle.setRel(getString("rel", object));
            newsModle.setSpecialCate(getString("classify", object));
            newsModles.add(newsModle);

        }
        return newsModles;
    }

    /**
     * Replaces specialModle before the null check, so a null or empty input returns null but
     * leaves the field holding a fresh empty model. On an exception the partly filled model is
     * returned; for example, if "data" is missing it has MinID and MinInputtime set but no news
     * list.
     */
    public SpecialModle readJsonSpecialLzModles(String jsonString) {
        specialModle = new SpecialModle();
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            specialModle.setMinId(getString("MinID", object));
            specialModle.setMinInputtime(getString("MinInputtime", object));
            JSONArray array = object.getJSONArray("data");
            List<NewsModle> newsModles = new ArrayList<NewsModle>();
            for (int i = 0; i < array.length(); i++) {
                NewsModle modle = new NewsModle();
                JSONObject object1 = array.getJSONObject(i);
                modle.setDocid(getString("id", object1));
                modle.setTitle(getString("title", object1));
                modle.setDigest(getString("description", object1));
                modle.setDetailUrl(getString("url", object1));
                // inputtime feeds both ptime here and updateTime below.
                modle.setPtime(getString("inputtime", object1));
                modle.setComments(getString("comment", object1));
                modle.setImgsrc(getString("thumbs", object1));
                modle.setSource(getString("copyfrom", object1));
                modle.setUpdateTime(getString("inputtime", object1));

                List<ImageModle> imgList = new ArrayList<ImageModle>();
                // Each entry of "images" is kept in its string form, one ImageModle per entry, in
                // array order.
                if (object1.has("images")) {
                    JSONArray jsonArray = object1.getJSONArray("images");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        ImageModle imageModle = new ImageModle();
                        String path = jsonArray.get(j).toString();
                        imageModle.setPath(path);
                        imgList.add(imageModle);
                    }
                }
                // The first image path replaces the "thumbs" value set above.
                if (imgList.size() > 0) {
                    modle.setImgsrc(imgList.get(0).getPath());
                }
                modle.setImgLists(imgList);
                // listType 1 is set only for three or more images; with two or fewer it keeps the
                // NewsModle default. Example: images [a, b, c] give imgsrc a, three ImageModles
                // and listType 1.
                if (imgList.size() > 2) {
                    modle.setListType(1);
                }
                newsModles.add(modle);
            }
            specialModle.setNewsList(newsModles);
        } catch (Exception e) {
            return specialModle;
        } finally {
            System.gc();
        }
        return specialModle;
    }

}
