/*
 * Callback receiving a finished request's response code and body string.
 */
package com.ixlatia.lznews.http;

public interface ResponseData {
	/**
	 * 得到网络请求成功后的结果
	 */
	public void getResponseData(int responseCode, String data);
}
