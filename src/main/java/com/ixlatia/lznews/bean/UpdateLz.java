/*
 * Holds a download URL, os and version name, settable only; unlike Update it has no version code
 * and no getters.
 */
package com.ixlatia.lznews.bean;

public class UpdateLz extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String downloadUrl;
	private String os;
	private String versionName;

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
