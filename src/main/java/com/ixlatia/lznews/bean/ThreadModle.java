/*
 * Holds one thread listing: author, subject, content, section name, face image and detail URL,
 * with ids, counts and the last post time all kept as strings. Every field has a getter and a
 * setter except authorid, which can only be set.
 */
package com.ixlatia.lznews.bean;

public class ThreadModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String author;
	private String content;
	private String detailUrl;
	private String face;
	private String fid;
	private String lastpost;
	/**
	 * replies and views are strings, so a count must be parsed before arithmetic, and a
	 * non-numeric value fails at that parse, not here.
	 */
	private String replies;
	private String sectionName;
	private String subject;
	/**
	 * tid and fid are strings too, so comparisons must use equals, not ==.
	 */
	private String tid;
	private String views;
	private String authorid;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	/**
	 * authorid has no getter, so its value is only stored.
	 */
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
}
