/*
 * Parses the news-list endpoints into NewsModle objects. It handles the "headimg" header array,
 * the "data" feed array, a bare top-level array for the special column, and a top-level "version"
 * number. Feed items go through readNewsModle for their scalar fields, and type-1 items with an
 * "imgextra" array also get images through readImgList. The list readers build a fresh list per
 * call and return null for null or empty input; on a parse error they return whatever items were
 * added before the failure. redColor converts each feed item's colour strings into packed ARGB
 * values.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;
import android.graphics.Color;

import com.ixlatia.lznews.bean.ImageModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListJson extends JsonPacket {
    /**
     * Gets a new list on every readJsonNewsModles call; a list already returned to a caller is
     * left untouched by later calls.
     */
    private List<NewsModle> newsModles;
    /**
     * Follows the same pattern for readJsonHeadNewsModles.
     */
    private List<NewsModle> headNewsModles;

    public NewsListJson(Context context) {
        super(context);
    }

    /**
     * 读头部Json
     *
     * @param jsonStr
     * @return
     */
    public List<NewsModle> readJsonHeadNewsModles(String jsonStr) {
        // This runs before the input check, so on null input the field holds an empty list while
        // the method returns null.
        headNewsModles = new ArrayList<NewsModle>();
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            JSONObject data = new JSONObject(jsonStr);
            JSONArray result = data.getJSONArray("headimg");
            JSONObject obj;
            NewsModle newsModle;
            // The catch below is empty, so if the third element fails to parse, the first two stay
            // in the list and are returned.
            for (int i = 0; i < result.length(); i++) {
                newsModle = new NewsModle();
                obj = result.getJSONObject(i);
                String title = getString("title", obj);
                String docId = getString("id", obj);
                String imgSrc = getString("imgsrc", obj);
                String detailUrl = getString("url", obj);
                String newsType = getString("news_type", obj);
                String relId = getString("rel_id", obj);
                String rel = getString("rel", obj);
                String longImg = getString("image_long", obj);
                String source = getString("source", obj);
                String sourceType = getString("source_type", obj);
                String sourceFace = getString("source_face", obj);
                String cumstomMark = getString("custom_mark", obj);
                String link = getString("link", obj);
                int views = getInt("views", obj);
                String commentCount = getString("comment_count", obj);
                int hasVideo = getInt("has_video", obj);
                String tag = getString("label", obj);
                String updateTime = getString("update_time", obj);
                newsModle.setTitle(title);
                newsModle.setDocid(docId);
                newsModle.setImgsrc(imgSrc);
                newsModle.setDetailUrl(detailUrl);
                newsModle.setNewsType(newsType);
                newsModle.setRelId(relId);
                newsModle.setRel(rel);
                newsModle.setLongImg(longImg);
                newsModle.setSource(source);
                newsModle.setSourceType(sourceType);
                newsModle.setSourceFace(sourceFace);
                newsModle.setCustomMark(cumstomMark);
                newsModle.setLink(link);
                newsModle.setViews(views);
                newsModle.setComments(commentCount);
                // has_video is an integer flag: any value above zero, such as 1 or 2, counts as
                // true, and 0 or a negative value counts as false.
                newsModle.setHasVideo(hasVideo > 0);
                newsModle.setTag(tag);
                newsModle.setUpdateTime(updateTime);
                headNewsModles.add(newsModle);
            }
        } catch (Exception e) {

        } finally {
            System.gc();
        }
        return headNewsModles;
    }

    /**
     * 读咨讯Json
     *
     * @param jsonStr
     * @return
     */
    public List<NewsModle> readJsonNewsModles(String jsonStr) {
        newsModles = new ArrayList<NewsModle>();
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            JSONObject data = new JSONObject(jsonStr);
            JSONArray result = data.getJSONArray("data");
            JSONObject obj;
            for (int i = 0; i < result.length(); i++) {
                NewsModle newsModle = new NewsModle();
                obj = result.getJSONObject(i);
                // readNewsModle already sets listType from the integer "list_type". The string
                // read next is used only to decide whether to attach extra images.
                newsModle = readNewsModle(obj);
                String listType = getString("list_type", obj);
                // Both conditions are needed. A type-1 item without "imgextra" keeps type 1 and
                // gets no image list set here.
                if ("1".equals(listType)&& obj.has("imgextra")) {
                    List<ImageModle> list = readImgList(obj.getJSONArray("imgextra"));
                    newsModle.setImgLists(list);
                    if (list.size() < 3) { //三图数量不够时作为一图
                        // For example, an imgextra of 2 entries keeps the two images attached but
                        // sets list type 0, while 3 or more keep type 1.
                        newsModle.setListType(0);
                    }
                }
                newsModles.add(newsModle);
            }
        }
        catch (Exception e) {
        }
        finally {
            System.gc();
        }
        return newsModles;
    }

    /**
     * Reads "imgsrc" as the path and "alt" as the description of each array object.
     * getJSONObject(i) is called twice per element and returns the same object both times.
     */
    public List<ImageModle> readImgList(JSONArray imgsArray) throws Exception {
        List<ImageModle> imgList = new ArrayList<ImageModle>();
        ImageModle imageModle;
        for (int i = 0; i < imgsArray.length(); i++) {
            imageModle = new ImageModle();
            imageModle.setPath(getString("imgsrc", imgsArray.getJSONObject(i)));
            imageModle.setDesc(getString("alt", imgsArray.getJSONObject(i)));
            imgList.add(imageModle);
        }
        return imgList;
    }

    /**
     * Reads every field from obj into a new NewsModle and touches none of this parser's fields.
     */
    public NewsModle readNewsModle(JSONObject obj) throws Exception {
        String docid = getString("docid", obj);
        String title = getString("title", obj);
        String digest = getString("digest", obj);
        String imgsrc = getString("imgsrc", obj);
        String source = getString("source", obj);
        String sourceType = getString("source_type", obj);
        String sourceFace = getString("source_face", obj);
        String ptime = getString("ptime", obj);
        String updateTime = getString("update_time", obj);
        String tag = getString("label", obj);
        String detailUrl = getString("url", obj);
        String comments = getString("comment_count", obj);
        String newsType = getString("news_type", obj);
        String relId = getString("rel_id", obj);
        String rel = getString("rel", obj);
        String longImg = getString("image_long", obj);
        int listType = getInt("list_type", obj);
        String showType = getString("content_type", obj);
        String customMark = getString("custom_mark", obj);
        String link = getString("link", obj);
        int views = getInt("views", obj);
        String background_color = getString("background_color", obj);
        String title_color = getString("title_color", obj);
        // These three flags treat any integer above zero as true.
        boolean hasVideo = getInt("has_video", obj) > 0;
        boolean hasSound = getInt("has_sound", obj) > 0;
        boolean isTop = getInt("is_top", obj) > 0;
        // The mp4 URL is read from the item itself and passed through StringUtils.fomatUrl before
        // it is stored.
        String videoSource = getString("url_mp4",obj);
        videoSource = StringUtils.fomatUrl(videoSource);
        NewsModle newsModle = new NewsModle();
        newsModle.setDigest(digest);
        newsModle.setDocid(docid);
        newsModle.setImgsrc(imgsrc);
        newsModle.setTitle(title);
        newsModle.setPtime(ptime);
        newsModle.setUpdateTime(updateTime);
        newsModle.setSource(source);
        newsModle.setSourceType(sourceType);
        newsModle.setSourceFace(sourceFace);
        newsModle.setTag(tag);
        newsModle.setDetailUrl(detailUrl);
        newsModle.setComments(comments);
        newsModle.setNewsType(newsType);
        newsModle.setRelId(relId);
        newsModle.setRel(rel);
        newsModle.setLongImg(longImg);
        newsModle.setListType(listType);
        newsModle.setShowType(showType);
        newsModle.setCustomMark(customMark);
        newsModle.setLink(link);
        newsModle.setViews(views);
        // Both colours go through redColor, so an absent or malformed colour string becomes the
        // default 0xffffffff rather than failing the item.
        newsModle.setTitleBackgroundColor(redColor(background_color));
        newsModle.setTitleTextColor(redColor(title_color));
        newsModle.setHasSound(hasSound);
        newsModle.setHasVideo(hasVideo);
        newsModle.setTop(isTop);
        newsModle.setVideoSource(videoSource);
        return newsModle;
    }

    /**
     * 读版本号
     *
     * @param jsonStr
     * @return
     */
    public int readJsonVersion(String jsonStr) {
        // Returns 0 for null or empty input. It also returns 0 when the text is not a JSON object
        // or getInt throws; both failures are printed and swallowed.
        JSONObject object = null;
        int version = 0;
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return version;
            }
            object = new JSONObject(jsonStr);
            try {
                version = getInt("version", object);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }
        finally {
            // A return inside finally discards any exception still propagating, so the method ends
            // with the current version value on every path.
            return version;
        }
    }

    /**
     * 解析读文专栏Json
     *
     * @param jsonStr
     * @return
     */
    public List<NewsModle> readJsonLzSpecialModles(String jsonStr) {
        // Unlike the other readers, this one returns a local list rather than a field. The top
        // level must be a JSON array rather than an object.
        List<NewsModle> list = new ArrayList<NewsModle>();
        try {
            if (jsonStr == null || jsonStr.equals("")) {
                return null;
            }
            JSONArray data = new JSONArray(jsonStr);
            for (int i = 0; i < data.length(); i++) {
                NewsModle newsModle = new NewsModle();
                JSONObject obj = data.getJSONObject(i);
                // Column fields are stored under the feed model's names: catid as docid, catname
                // as title, image as imgsrc and description as digest.
                newsModle.setDocid(getString("catid", obj));
                newsModle.setTitle(getString("catname", obj));
                newsModle.setImgsrc(getString("image", obj));
                newsModle.setDigest(getString("description", obj));
                list.add(newsModle);
            }
        }
        catch (Exception e) {

        }
        finally {
            System.gc();
        }
        return list;
    }
    
    
    /**
     * Accepts "#" followed by six to eight hex digits. Blue, green and red come from the last six
     * digits, and alpha from whatever digits precede them. Example: "#3366CC" gives alpha 0xff
     * with r=51, g=102, b=204, and "#80FF0000" gives alpha 128 with pure red. A seven-digit string
     * uses its single leading digit as alpha, so "#F112233" has alpha 15.
     */
    private long redColor(String strColor) {
		// The literal 0xffffffff is the int -1, so the long default is -1. That is the same
		// sign-extended value that an opaque white from Color.argb widens to.
		long color = 0xffffffff;
		if( StringUtils.isEmpty(strColor) )
			return color; 
		// The {1} quantifier permits exactly one leading '#', and the bound of 6 to 8 digits keeps
		// the channel substrings below within the string.
		String regEx = "^[#]{1}[0-9a-fA-F]{6,8}$";
		Pattern  p = Pattern.compile(regEx);
		Matcher m = p.matcher(strColor);
		boolean rs = m.matches();
		if( !rs ) {
			return color;
		}
		
		
		// Strips the '#'. The substrings below index from the end, so the RGB part is always the
		// last six digits.
		String str = strColor.substring(1,strColor.length());
		
		int b = Integer.valueOf(str.substring(str.length() - 2, str.length()),16);
		int g = Integer.valueOf(str.substring(str.length() - 4, str.length() - 2),16);
		// With seven digits the alpha substring would start at index -1; the next line clamps that
		// start to 0.
		int r = Integer.valueOf(str.substring(str.length() - 6, str.length() - 4),16);
		// six-digit colors carry no alpha part
		int a = str.length() > 6 ? Integer.valueOf(str.substring(str.length() - 8 < 0?0:str.length() - 8, str.length() - 6),16) : 0xff;
		// Color.argb packs the channels into an int with alpha in the top byte. Widened to long,
		// any alpha of 128 or more yields a negative value.
		color = Color.argb( a, r, g, b);
		return color;
	}
}
