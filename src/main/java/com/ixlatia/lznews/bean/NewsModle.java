/*
 * Serializable bean for one news entry in a list: ids, title, digest, image links, type strings,
 * display colors, view count and media flags. Every field has a setter and values are stored and
 * returned unchanged.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class NewsModle extends BaseModle {

	/**
	 * A fixed UID keeps serialized instances readable after fields are added; renaming a field
	 * drops its old value and changing a field's type makes reading fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * comments is a String, so any count in it must be parsed before arithmetic.
	 */
	private String comments;
	private String detailUrl;
	private String digest;
	private String docid;
	/**
	 * A list of ImageModle kept by reference and null until set; serializing it works because
	 * ImageModle is serializable through BaseModle.
	 */
	private List<ImageModle> imgLists;
	private String imgsrc;
	private String link;
	/**
	 * listType is an int, while liveType, newsType and showType are Strings, so comparisons on
	 * those three need equals rather than ==.
	 */
	private int listType;
	private String liveType;
	private String longImg;
	private String newsType;
	private String rel;
	private String relId;
	private String showType;
	private String source;
	private String sourceType;
	/**
	 * A plain field of this bean; its setTag is unrelated to View.setTag.
	 */
	private String tag;
	private String title;
	/**
	 * Both colors are longs: an ARGB value such as 0xFFFF0000 fits as a positive long, and a
	 * caller needing an int color narrows it with a cast, which keeps the low 32 bits.
	 */
	private long titleBackgroundColor;
	private long titleTextColor;
	private String updateTime;
	private String videoSource;
	/**
	 * Defaults to 0 when unset.
	 */
	private int views;
	/**
	 * hasVideo, top and hasSound start false; the boolean getters are named isHasVideo and isTop.
	 */
	private boolean hasVideo;
	private boolean top;
	private String customMark;
	private boolean hasSound;
	/**
	 * ptime and updateTime are separate unparsed strings.
	 */
	private String ptime;
	private String sourceFace;
	private String specialCate;
	private String videoIframe;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public List<ImageModle> getImgLists() {
		return imgLists;
	}

	public void setImgLists(List<ImageModle> imgLists) {
		this.imgLists = imgLists;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getLiveType() {
		return liveType;
	}

	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}

	public String getLongImg() {
		return longImg;
	}

	public void setLongImg(String longImg) {
		this.longImg = longImg;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public String getRelId() {
		return relId;
	}

	public void setRelId(String relId) {
		this.relId = relId;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTitleBackgroundColor() {
		return titleBackgroundColor;
	}

	public void setTitleBackgroundColor(long titleBackgroundColor) {
		this.titleBackgroundColor = titleBackgroundColor;
	}

	public long getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(long titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public void setCustomMark(String customMark) {
		this.customMark = customMark;
	}

	public void setHasSound(boolean hasSound) {
		this.hasSound = hasSound;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public void setSourceFace(String sourceFace) {
		this.sourceFace = sourceFace;
	}

	public void setSpecialCate(String specialCate) {
		this.specialCate = specialCate;
	}

	public void setVideoIframe(String videoIframe) {
		this.videoIframe = videoIframe;
	}
}
