package com.ixlatia.lznews.bean;

/** A background task's result with the id of the task. */
public class ReturnTask extends BaseModle {

	private static final long serialVersionUID = 1L;

	public Result res;
	public int id;

	/**
	 * res is stored as passed, with no null check; both fields stay public and can change after
	 * construction.
	 */
	public ReturnTask(Result res, int id) {
		this.res = res;
		this.id = id;
	}
}
