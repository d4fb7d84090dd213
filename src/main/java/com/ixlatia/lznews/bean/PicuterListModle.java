/*
 * Pairs a list of PicuterModle entries with an int version; both have setters only, and version
 * reads 0 until set.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class PicuterListModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private List<PicuterModle> list;
	private int version;

	public void setList(List<PicuterModle> list) {
		this.list = list;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
