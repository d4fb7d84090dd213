/*
 * Serializable bean for the full view of one news item: body, title, source fields, media paths,
 * counters, images and related items. Values are stored and returned unchanged; nothing here
 * checks or links them.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class NewsDetailModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String body;
	/**
	 * cai and zan are ints defaulting to 0, while comment_count is a String, so only the first two
	 * can be used as numbers without parsing.
	 */
	private int cai;
	private String comment_count;
	/**
	 * docid, rel_id and mediaUid are separate strings.
	 */
	private String docid;
	/**
	 * favorite and is_subscribe are ints rather than booleans and default to 0 when unset.
	 */
	private int favorite;
	/**
	 * A list of strings kept by reference, null until set.
	 */
	private List<String> imgList;
	private String link;
	private String mediaUid;
	private String rel_id;
	/**
	 * Stored as given; serializing a bean that holds relatives succeeds only if each Relative is
	 * serializable.
	 */
	private List<Relative> relatives;
	private String source;
	private String sourceFace;
	private String sourceType;
	private String title;
	/**
	 * updateTime and ptime are separate strings, neither parsed here.
	 */
	private String updateTime;
	private String video_path;
	/**
	 * The spelling viedeo_cover is kept in getViedeo_cover and setViedeo_cover, the same as in
	 * LiveDataModle.
	 */
	private String viedeo_cover;
	private int zan;
	private int is_subscribe;
	private String ptime;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getCai() {
		return cai;
	}

	public void setCai(int cai) {
		this.cai = cai;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMediaUid() {
		return mediaUid;
	}

	public void setMediaUid(String mediaUid) {
		this.mediaUid = mediaUid;
	}

	public String getRel_id() {
		return rel_id;
	}

	public void setRel_id(String rel_id) {
		this.rel_id = rel_id;
	}

	public List<Relative> getRelatives() {
		return relatives;
	}

	public void setRelatives(List<Relative> relatives) {
		this.relatives = relatives;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceFace() {
		return sourceFace;
	}

	public void setSourceFace(String sourceFace) {
		this.sourceFace = sourceFace;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVideo_path() {
		return video_path;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public String getViedeo_cover() {
		return viedeo_cover;
	}

	public void setViedeo_cover(String viedeo_cover) {
		this.viedeo_cover = viedeo_cover;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public void setIs_subscribe(int is_subscribe) {
		this.is_subscribe = is_subscribe;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}
}
