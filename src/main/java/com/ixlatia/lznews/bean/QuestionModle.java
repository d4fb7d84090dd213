/*
 * Holds one question's ids, counts, text, author details, time, sound and image list, and flattens
 * them to a Parcel and back. writeToParcel writes five ints, seven strings and then the string
 * list, and the Parcel constructor reads them back in exactly that order when called through
 * CREATOR. A Parcel carries no field names, so the two sequences must stay in step.
 */
package com.ixlatia.lznews.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A question of the ask board; passed in intents as a Parcelable. */
public class QuestionModle extends BaseModle implements Parcelable {

	private static final long serialVersionUID = 1L;

	private int qid;
	private int catid;
	private int uid;
	private int views;
	private int answers;
	private String title;
	private String content;
	private String username;
	private String face;
	private String ip;
	private String datetime;
	private String sound;
	private List<String> imgList;

	public QuestionModle() {
	}

	/**
	 * Reads by position only: a field added, removed or reordered here must change the same way in
	 * writeToParcel, or every later value shifts into the wrong field.
	 */
	protected QuestionModle(Parcel in) {
		qid = in.readInt();
		catid = in.readInt();
		uid = in.readInt();
		views = in.readInt();
		answers = in.readInt();
		title = in.readString();
		content = in.readString();
		username = in.readString();
		face = in.readString();
		ip = in.readString();
		datetime = in.readString();
		sound = in.readString();
		// createStringArrayList rebuilds the list that writeStringList wrote; a null list written
		// there comes back as null.
		imgList = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ints first, then strings, then the list; this order is the wire format that the Parcel
		// constructor expects.
		dest.writeInt(qid);
		dest.writeInt(catid);
		dest.writeInt(uid);
		dest.writeInt(views);
		dest.writeInt(answers);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(username);
		dest.writeString(face);
		dest.writeString(ip);
		dest.writeString(datetime);
		dest.writeString(sound);
		dest.writeStringList(imgList);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling, so it must stay public,
	 * static and named exactly so.
	 */
	public static final Creator<QuestionModle> CREATOR = new Creator<QuestionModle>() {
		@Override
		public QuestionModle createFromParcel(Parcel in) {
			return new QuestionModle(in);
		}

		@Override
		public QuestionModle[] newArray(int size) {
			// Returns an array of nulls of the requested size, for the framework to fill.
			return new QuestionModle[size];
		}
	};

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	/**
	 * uid and ip have setters but no getters, yet both still travel through the parcel.
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getAnswers() {
		return answers;
	}

	public void setAnswers(int answers) {
		this.answers = answers;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
}
