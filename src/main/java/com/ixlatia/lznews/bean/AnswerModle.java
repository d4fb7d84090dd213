/*
 * Serializable bean for one answer: aid and uid as ints, the text, time, face, ip and username as
 * strings.
 */
package com.ixlatia.lznews.bean;

public class AnswerModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	/**
	 * The int ids default to 0 when unset, the strings to null.
	 */
	private int aid;
	private String content;
	/**
	 * datetime is kept as a string and is never parsed here.
	 */
	private String datetime;
	private String face;
	private String ip;
	private int uid;
	private String username;

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getFace() {
		return face;
	}

	public String getUsername() {
		return username;
	}
}
