/*
 * Serializable bean of two strings and three ints describing configuration values.
 */
package com.ixlatia.lznews.bean;

public class LeftConfig extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String bbsHost;
	private String bbsName;
	/**
	 * bbsOn and mallOn are ints, not booleans; they default to 0 until set.
	 */
	private int bbsOn;
	private int mallAgentId;
	private int mallOn;

	public String getBbsHost() {
		return bbsHost;
	}

	public void setBbsHost(String bbsHost) {
		this.bbsHost = bbsHost;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public void setBbsOn(int bbsOn) {
		this.bbsOn = bbsOn;
	}

	public void setMallAgentId(int mallAgentId) {
		this.mallAgentId = mallAgentId;
	}

	public void setMallOn(int mallOn) {
		this.mallOn = mallOn;
	}
}
