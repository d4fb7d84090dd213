/*
 * Serializable bean of six strings, desc, fid, icon, name, posts and threads, each with a getter
 * and a setter.
 */
package com.ixlatia.lznews.bean;

public class ForumModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String desc;
	private String fid;
	private String icon;
	private String name;
	/**
	 * posts and threads are Strings, so any numeric use needs parsing first, which throws
	 * NumberFormatException on non-digit text.
	 */
	private String posts;
	private String threads;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}
}
