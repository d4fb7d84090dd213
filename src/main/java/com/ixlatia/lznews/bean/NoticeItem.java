/*
 * Carries one notice entry: content, title, an int id and type, newsType, rel, relId and a URL.
 * The class declares no getters, so every value is only written here.
 */
package com.ixlatia.lznews.bean;

public class NoticeItem extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String content;
	private int id;
	private String newsType;
	private String rel;
	/**
	 * relId is kept as a String while id is an int; nothing here converts one into the other.
	 */
	private String relId;
	private String title;
	private int type;
	private String url;

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public void setRelId(String relId) {
		this.relId = relId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
