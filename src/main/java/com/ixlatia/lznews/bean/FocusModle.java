/*
 * Serializable bean of an id, a url and four floats, poinX, poinY, width and height, which default
 * to 0.
 */
package com.ixlatia.lznews.bean;

public class FocusModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private float height;
	private String id;
	private float poinX;
	private float poinY;
	private String url;
	/**
	 * The float fields are plain values with no unit or range check.
	 */
	private float width;

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getPoinX() {
		return poinX;
	}

	public void setPoinX(float poinX) {
		this.poinX = poinX;
	}

	public float getPoinY() {
		return poinY;
	}

	public void setPoinY(float poinY) {
		this.poinY = poinY;
	}

	public String getUrl() {
		return url;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}
}
