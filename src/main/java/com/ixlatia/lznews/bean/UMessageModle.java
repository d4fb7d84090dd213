/*
 * Holds a message's title, text, activity, after_open value and a string map of extras; title and
 * text can only be set.
 */
package com.ixlatia.lznews.bean;

import java.util.Map;

public class UMessageModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String activity;
	private String after_open;
	/**
	 * Stored by reference, so later changes the caller makes to the map show through getExtra.
	 */
	private Map<String,String> extra;
	private String text;
	private String title;

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getAfter_open() {
		return after_open;
	}

	public void setAfter_open(String after_open) {
		this.after_open = after_open;
	}

	public Map<String,String> getExtra() {
		return extra;
	}

	public void setExtra(Map<String,String> extra) {
		this.extra = extra;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
