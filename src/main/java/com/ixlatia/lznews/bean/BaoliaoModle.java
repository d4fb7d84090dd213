/*
 * Serializable bean for one item with text, author, time, media fields and a checked flag; every
 * field has a getter and a setter that store and return values unchanged.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class BaoliaoModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String comment;
	private String content;
	private String face;
	private String id;
	private String image;
	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show
	 * through getImgList; it is null until set.
	 */
	private List<String> imgList;
	/**
	 * time is an unparsed string.
	 */
	private String time;
	private String title;
	private String username;
	private String video;
	/**
	 * Starts false; as an ordinary field it is serialized with the data, so a copy passed
	 * elsewhere keeps its checked state.
	 */
	private boolean checked;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
