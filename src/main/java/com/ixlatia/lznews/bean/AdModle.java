/*
 * Serializable bean holding an image string and a url string, both null until set.
 */
package com.ixlatia.lznews.bean;

public class AdModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String image;
	private String url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
