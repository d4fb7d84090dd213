/*
 * Serializable bean of path, desc and id strings, all null until set.
 */
package com.ixlatia.lznews.bean;

public class ImageModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String path;
	private String desc;
	private String id;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}
}
