/*
 * Holds an update offer: download URL, log text, an int version code and a version name.
 */
package com.ixlatia.lznews.bean;

public class Update extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String downloadUrl;
	private String updateLog;
	/**
	 * versionCode is an int, so comparing it with an installed version code is a plain numeric
	 * check; it reads 0 until set.
	 */
	private int versionCode;
	private String versionName;

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
