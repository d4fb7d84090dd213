/*
 * Serializable bean for one category: int catid and parentid plus catname and description strings.
 */
package com.ixlatia.lznews.bean;

public class AskCat extends BaseModle {

	private static final long serialVersionUID = 1L;

	private int catid;
	private String catname;
	private String description;
	/**
	 * parentid is a plain int; nothing here links it to another AskCat or checks that it exists.
	 */
	private int parentid;

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
}
