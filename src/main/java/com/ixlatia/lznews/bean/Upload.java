/*
 * Pairs a file path with a Result named validate; both are stored as given and read back
 * unchanged.
 */
package com.ixlatia.lznews.bean;

public class Upload extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String filePath;
	private Result validate;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Result getValidate() {
		return validate;
	}

	public void setValidate(Result validate) {
		this.validate = validate;
	}
}
