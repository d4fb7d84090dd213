/*
 * Serializable bean for a comment on a news item: its ids, the news title and image, author, face,
 * text, date, a checked flag and a list of replies. Replies use the nested Reply type.
 */
package com.ixlatia.lznews.bean;

import java.io.Serializable;
import java.util.List;

public class Comment extends BaseModle {

	private static final long serialVersionUID = 1L;

	private int id;
	private int authorId;
	private String newsID;
	private String newsTitle;
	private String newsImg;
	private String face;
	private String content;
	private String author;
	/**
	 * pubDate is a string and is never parsed here.
	 */
	private String pubDate;
	/**
	 * Starts false and is serialized along with the rest of the bean.
	 */
	private boolean checked;
	/**
	 * Stored as given; serializing a Comment that has replies works because the list elements are
	 * Reply objects, which implement Serializable themselves.
	 */
	private List<Reply> replies;

	/** A reply under a comment. */
	public static class Reply implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Public fields with no accessors; each is null until assigned directly.
		 */
		public String rauthor;
		public String rpubDate;
		public String rcontent;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public void setNewsImg(String newsImg) {
		this.newsImg = newsImg;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setReplies(List<Reply> replies) {
		this.replies = replies;
	}
}
