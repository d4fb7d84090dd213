/*
 * Serializable bean of a layout with id, image, name and paperName strings, a select flag and a
 * list of FocusModle points.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class LayoutModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String id;
	private String image;
	/**
	 * Kept by reference with no copy and null until set, so callers iterating it must check for
	 * null.
	 */
	private List<FocusModle> newsPoints;
	/**
	 * Starts false.
	 */
	private boolean select;
	private String name;
	private String paperName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<FocusModle> getNewsPoints() {
		return newsPoints;
	}

	public void setNewsPoints(List<FocusModle> newsPoints) {
		this.newsPoints = newsPoints;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
}
