/*
 * Serializable bean of four strings: image, name, type and id, all null until set.
 */
package com.ixlatia.lznews.bean;

public class BaokanModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String image;
	private String name;
	private String type;
	/**
	 * id is held as a String, not a number.
	 */
	private String id;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}
}
