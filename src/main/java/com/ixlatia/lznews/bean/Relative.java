/*
 * Fields are public, so callers can read or write them directly as well as through the setters;
 * only time has a getter.
 */
package com.ixlatia.lznews.bean;

/** A related article under a news page. */
public class Relative extends BaseModle {

	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String url;
	public String thumb;
	public String source;
	/**
	 * time is a string, so sorting by it orders text unless it is parsed first.
	 */
	public String time;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
