/*
 * One video entry: cover, mp4Hd_url, title and views, all strings with getters and setters.
 */
package com.ixlatia.lznews.bean;

public class VideoModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String cover;
	private String mp4Hd_url;
	private String title;
	/**
	 * views is text, so a number must be parsed from it before any arithmetic.
	 */
	private String views;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getMp4Hd_url() {
		return mp4Hd_url;
	}

	public void setMp4Hd_url(String mp4Hd_url) {
		this.mp4Hd_url = mp4Hd_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}
}
