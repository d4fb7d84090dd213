/*
 * Describes a welcome image by download URL, link, start and end dates, an update flag and an
 * update time, with getters for all but updateTime.
 */
package com.ixlatia.lznews.bean;

public class WelcomeImage extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String downloadUrl;
	/**
	 * startDate and endDate are strings that this class neither parses nor compares, so checking
	 * whether a day falls between them is up to the caller.
	 */
	private String endDate;
	private String link;
	private String startDate;
	private boolean update;
	private String updateTime;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
