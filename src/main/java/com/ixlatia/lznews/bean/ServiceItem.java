/*
 * Describes one service entry by icon, id, modle_id, name and URL, all strings with plain getters
 * and setters.
 */
package com.ixlatia.lznews.bean;

public class ServiceItem extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String icon;
	private String id;
	/**
	 * modle_id is a separate string from id; nothing here links the two or checks either of them.
	 */
	private String modle_id;
	private String name;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModle_id() {
		return modle_id;
	}

	public void setModle_id(String modle_id) {
		this.modle_id = modle_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
