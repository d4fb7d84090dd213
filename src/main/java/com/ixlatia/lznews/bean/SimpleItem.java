/*
 * An id and a name with a select flag that starts false and changes only through setSelect;
 * nothing here keeps other items' flags in step.
 */
package com.ixlatia.lznews.bean;

public class SimpleItem extends BaseModle {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
