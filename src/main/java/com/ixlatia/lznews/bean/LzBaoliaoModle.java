/*
 * Serializable pair of a BaoliaoModle list and a minId string, each set and read on its own; the
 * list is kept by reference.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class LzBaoliaoModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private List<BaoliaoModle> baoliaoModles;
	private String minId;

	public List<BaoliaoModle> getBaoliaoModles() {
		return baoliaoModles;
	}

	public void setBaoliaoModles(List<BaoliaoModle> baoliaoModles) {
		this.baoliaoModles = baoliaoModles;
	}

	public String getMinId() {
		return minId;
	}

	public void setMinId(String minId) {
		this.minId = minId;
	}
}
