/*
 * Serializable bean of six int fields and a String name, each filled through its own setter.
 */
package com.ixlatia.lznews.bean;

public class ChannelItem extends BaseModle {

	private static final long serialVersionUID = 1L;

	private int channel_type;
	private int id;
	private int longsun_catid;
	private String name;
	private int orderId;
	/**
	 * selected is an int, not a boolean, so it can hold more than two values and defaults to 0.
	 */
	private int selected;
	private int source_type;

	public void setChannel_type(int channel_type) {
		this.channel_type = channel_type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLongsun_catid(int longsun_catid) {
		this.longsun_catid = longsun_catid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setSource_type(int source_type) {
		this.source_type = source_type;
	}
}
