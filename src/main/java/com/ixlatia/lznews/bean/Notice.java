/*
 * Holds a notice summary: two counts plus a list of NoticeItem entries. Each value is stored
 * through its setter, and the class declares no getters.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class Notice extends BaseModle {

	private static final long serialVersionUID = 1L;

	private int msgCount;
	private int newsCount;
	private List<NoticeItem> noticeItems;

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}

	public void setNoticeItems(List<NoticeItem> noticeItems) {
		this.noticeItems = noticeItems;
	}
}
