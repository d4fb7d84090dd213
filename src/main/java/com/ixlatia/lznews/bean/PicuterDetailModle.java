/*
 * Describes one picture set by id, title, link, favorite flag, comment count and a list of
 * ImageModle entries; every field has a setter only.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class PicuterDetailModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	/**
	 * The comment count is text, not a number, so it must be parsed before any arithmetic.
	 */
	private String comment_count;
	private int favorite;
	private String id;
	private List<ImageModle> imgs;
	private String link;
	private String title;

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgs(List<ImageModle> imgs) {
		this.imgs = imgs;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
