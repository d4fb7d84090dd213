/*
 * Serializable bean of three strings, PAGEIMGLINK, pubdate and server, each null until set.
 */
package com.ixlatia.lznews.bean;

public class BaokanIndex extends BaseModle {

	private static final long serialVersionUID = 1L;

	/**
	 * The upper-case field name carries into its accessors, getPAGEIMGLINK and setPAGEIMGLINK.
	 */
	private String PAGEIMGLINK;
	private String pubdate;
	private String server;

	public String getPAGEIMGLINK() {
		return PAGEIMGLINK;
	}

	public void setPAGEIMGLINK(String PAGEIMGLINK) {
		this.PAGEIMGLINK = PAGEIMGLINK;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}
}
