/*
 * Serializable bean of seven int fields and eight String fields of profile values, each set
 * separately.
 */
package com.ixlatia.lznews.bean;

public class MyInformation extends BaseModle {

	private static final long serialVersionUID = 1L;

	/**
	 * The int fields default to 0, so an unset count cannot be told apart from a real zero.
	 */
	private int blCount;
	private String figureurl;
	/**
	 * integral and todayintegral are separate fields; nothing here keeps them consistent with each
	 * other.
	 */
	private int integral;
	/**
	 * invited is an int while invite is a String; they are independent fields.
	 */
	private int invited;
	private String nickname;
	private int plCount;
	private int scCount;
	private int todayintegral;
	private int uid;
	private String account;
	private String invite;
	/**
	 * Contact strings are stored as given, with no format check.
	 */
	private String mobile;
	private String qq;
	private String truename;
	private String weixin;

	public int getBlCount() {
		return blCount;
	}

	public void setBlCount(int blCount) {
		this.blCount = blCount;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getInvited() {
		return invited;
	}

	public void setInvited(int invited) {
		this.invited = invited;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPlCount() {
		return plCount;
	}

	public void setPlCount(int plCount) {
		this.plCount = plCount;
	}

	public int getScCount() {
		return scCount;
	}

	public void setScCount(int scCount) {
		this.scCount = scCount;
	}

	public int getTodayintegral() {
		return todayintegral;
	}

	public void setTodayintegral(int todayintegral) {
		this.todayintegral = todayintegral;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
}
