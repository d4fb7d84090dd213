/*
 * Serializable bean of one message: content, messageId, status, time, myId and myName strings plus
 * a select flag.
 */
package com.ixlatia.lznews.bean;

public class MsgModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String content;
	private String messageId;
	/**
	 * status is a free-form String; nothing here restricts its values.
	 */
	private String status;
	private String time;
	/**
	 * Starts false and travels with the bean when it is serialized.
	 */
	private boolean select;
	private String myId;
	private String myName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setMyId(String myId) {
		this.myId = myId;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}
}
