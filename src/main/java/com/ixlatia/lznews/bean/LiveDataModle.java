/*
 * Serializable bean for one live entry: text, author, portrait, time, a list of ImageModle images,
 * sound and video paths and ids, a cover and flowers. Values are stored and returned unchanged.
 */
package com.ixlatia.lznews.bean;

import java.util.List;

public class LiveDataModle extends BaseModle {

	private static final long serialVersionUID = 1L;

	private String add_time;
	private String content;
	private String id;
	/**
	 * The list reference is kept as given, not copied, and is null until set.
	 */
	private List<ImageModle> imgList;
	private String portrait;
	/**
	 * sound_length is a String, so any duration arithmetic needs parsing first.
	 */
	private String sound_length;
	private String sound_path;
	private String username;
	private String video_path;
	/**
	 * The field name viedeo_cover is carried into getViedeo_cover and setViedeo_cover; renaming it
	 * changes those methods and the serialized form, so data written before the rename would read
	 * back null.
	 */
	private String viedeo_cover;
	private String flowers;
	private String sound_id;
	private String video_id;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ImageModle> getImgList() {
		return imgList;
	}

	public void setImgList(List<ImageModle> imgList) {
		this.imgList = imgList;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getSound_length() {
		return sound_length;
	}

	public void setSound_length(String sound_length) {
		this.sound_length = sound_length;
	}

	public String getSound_path() {
		return sound_path;
	}

	public void setSound_path(String sound_path) {
		this.sound_path = sound_path;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVideo_path() {
		return video_path;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public String getViedeo_cover() {
		return viedeo_cover;
	}

	public void setViedeo_cover(String viedeo_cover) {
		this.viedeo_cover = viedeo_cover;
	}

	public void setFlowers(String flowers) {
		this.flowers = flowers;
	}

	public void setSound_id(String sound_id) {
		this.sound_id = sound_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
}
