/*
 * Groups a list of NewsModle entries under an image, title, description and docid, plus minId and
 * minInputtime. Only imgsrc, minId, minInputtime and the list can be read back.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class SpecialModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String imgsrc;
	/**
	 * minId and minInputtime are strings, so comparing them orders text rather than numbers or
	 * times unless they are parsed first.
	 */
	private String minId;
	private String minInputtime;
	private List<NewsModle> newsList;
	private String desc;
	private String docid;
	private String title;

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getMinId() {
		return minId;
	}

	public void setMinId(String minId) {
		this.minId = minId;
	}

	public String getMinInputtime() {
		return minInputtime;
	}

	public void setMinInputtime(String minInputtime) {
		this.minInputtime = minInputtime;
	}

	public List<NewsModle> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<NewsModle> newsList) {
		this.newsList = newsList;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
