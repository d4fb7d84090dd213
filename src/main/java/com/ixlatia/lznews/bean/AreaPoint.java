/*
 * Serializable pair of float coordinates x and y, both 0 until set.
 */
package com.ixlatia.lznews.bean;

public class AreaPoint extends BaseModle {

	private static final long serialVersionUID = 1L;

	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
