/*
 * Serializable bean of two NewsModle lists, headList and mainList, and an int version defaulting
 * to 0. Both lists are kept by reference and are null until set.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class NewsListModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private List<NewsModle> headList;
	private List<NewsModle> mainList;
	private int version;

	public List<NewsModle> getHeadList() {
		return headList;
	}

	public void setHeadList(List<NewsModle> headList) {
		this.headList = headList;
	}

	public List<NewsModle> getMainList() {
		return mainList;
	}

	public void setMainList(List<NewsModle> mainList) {
		this.mainList = mainList;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
