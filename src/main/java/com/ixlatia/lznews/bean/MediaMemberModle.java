/*
 * Serializable bean of seven strings: face, media_name, media_uid, sign, type, desc and id, all
 * null until set.
 */
package com.ixlatia.lznews.bean;

public class MediaMemberModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String face;
	private String media_name;
	/**
	 * media_uid and id are separate strings; nothing here ties the two together.
	 */
	private String media_uid;
	private String sign;
	private String type;
	private String desc;
	private String id;

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getMedia_name() {
		return media_name;
	}

	public void setMedia_name(String media_name) {
		this.media_name = media_name;
	}

	public String getMedia_uid() {
		return media_uid;
	}

	public void setMedia_uid(String media_uid) {
		this.media_uid = media_uid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}
}
