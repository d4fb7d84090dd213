/*
 * Pairs a list of VideoModle entries with an int version; version reads 0 and the list null until
 * they are set.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class VideoListModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private List<VideoModle> list;
	private int version;

	public List<VideoModle> getList() {
		return list;
	}

	public void setList(List<VideoModle> list) {
		this.list = list;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
