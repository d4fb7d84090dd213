/*
 * Carries a request's outcome code, message and token, and tests the code against its two fixed
 * values.
 */
package com.ixlatia.lznews.bean;

/** Outcome of a request: errorCode 1 is success, -99999 a failure before any answer. */
public class Result extends BaseModle {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String errorMessage;
	private String token;

	/**
	 * Any other code counts as not OK, including 0 on an instance whose code was never set.
	 */
	public boolean OK() {
		return errorCode == 1;
	}

	/**
	 * Both tests can be false at once, for example for code 0 or any other server error code.
	 */
	public boolean isException() {
		return errorCode == -99999;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
