/*
 * One picture entry: pic and title can be read back, while id and url have setters only.
 */
package com.ixlatia.lznews.bean;

public class PicuterModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String title;
	private String id;
	/**
	 * url is stored as given, with no check that it is well formed.
	 */
	private String url;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
