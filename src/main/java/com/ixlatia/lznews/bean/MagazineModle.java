/*
 * Serializable bean of add_time, desc, image, name and id strings and a select flag.
 */
package com.ixlatia.lznews.bean;

public class MagazineModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String add_time;
	private String desc;
	private String image;
	private String name;
	/**
	 * Starts false and is serialized with the rest of the bean.
	 */
	private boolean select;
	private String id;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDesc() {
		return desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public void setId(String id) {
		this.id = id;
	}
}
