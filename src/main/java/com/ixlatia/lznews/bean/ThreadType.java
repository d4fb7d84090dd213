/*
 * Holds name, fid and args strings with setters and getters, storing each as given with no parsing
 * or checks.
 */
package com.ixlatia.lznews.bean;

public class ThreadType extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String args;
	private String fid;
	private String name;

	public void setArgs(String args) {
		this.args = args;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArgs() {
		return args;
	}

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}
}
