/*
 * Holds user details: access type, figureurl, nickname, token, uid, username, a uc_js string list
 * and a Result named validate. Every field except password has both a getter and a setter.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class User extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String accessType;
	private String figureurl;
	private String nickname;
	/**
	 * This token is separate from the token field of Result; nothing here copies one into the
	 * other.
	 */
	private String token;
	private List<String> uc_js;
	private int uid;
	private String username;
	private Result validate;
	/**
	 * password has a setter only, so once set it cannot be read back through this class.
	 */
	private String password;

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<String> getUc_js() {
		return uc_js;
	}

	public void setUc_js(List<String> uc_js) {
		this.uc_js = uc_js;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Result getValidate() {
		return validate;
	}

	public void setValidate(Result validate) {
		this.validate = validate;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
