/*
 * Holds one questionnaire project's fields as strings. parseJSON fills them from a server JSON
 * object, and the class travels between components as a Parcelable. After parsing, fields are
 * reachable only through getters. The Parcel constructor restores them in the same order
 * writeToParcel writes them.
 */
package com.cmcc.datiba.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 问卷项目
 */
public class ProjectInfo implements Parcelable {
	/**
	 * Every field starts as a non-null string, so a default-constructed object can be read safely
	 * before parseJSON.
	 */
	private String Pr_Code = "";
	private String Pr_Name = "";
	private String Pr_BeginWords = "";
	private String Pr_Category = "";
	private String Pr_CategoryUrl = "";
	private String Pr_Description = "";
	private String Pr_EndTime = "";
	private String Pr_AnswerCount = "0";
	private String Maxcnt = "0";
	private String Ischongfudati = "";
	private String InspireWith = "";
	private String InspireContent = "";

	/**
	 * Used before parseJSON; until it is called, every getter returns the defaults above.
	 */
	public ProjectInfo() {
	}

	public void parseJSON(JSONObject object) {
		// optString gives "" for absent keys, so fields are never null. The two counts default to
		// "0" because callers parse them as numbers.
		Pr_Code = object.optString("Pr_Code");
		Pr_Name = object.optString("Pr_Name");
		Pr_BeginWords = object.optString("Pr_BeginWords");
		Pr_Category = object.optString("Pr_Category");
		Pr_CategoryUrl = object.optString("Pr_CategoryUrl");
		Pr_Description = object.optString("Pr_Description");
		Pr_EndTime = object.optString("Pr_EndTime");
		Pr_AnswerCount = object.optString("Pr_AnswerCount", "0");
		Maxcnt = object.optString("Maxcnt", "0");
		Ischongfudati = object.optString("Ischongfudati");
		InspireWith = object.optString("InspireWith");
		InspireContent = object.optString("InspireContent");
	}

	public String getPr_Code() {
		return Pr_Code;
	}

	public String getPr_Name() {
		return Pr_Name;
	}

	public String getPr_BeginWords() {
		return Pr_BeginWords;
	}

	public String getPr_Category() {
		return Pr_Category;
	}

	public String getPr_CategoryUrl() {
		return Pr_CategoryUrl;
	}

	public String getPr_Description() {
		return Pr_Description;
	}

	public String getPr_EndTime() {
		return Pr_EndTime;
	}

	public String getPr_AnswerCount() {
		return Pr_AnswerCount;
	}

	public String getMaxcnt() {
		return Maxcnt;
	}

	public String getIschongfudati() {
		return Ischongfudati;
	}

	public String getInspireWith() {
		return InspireWith;
	}

	public String getInspireContent() {
		return InspireContent;
	}

	@Override
	public int describeContents() {
		// 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in ProjectInfo(Parcel).
		dest.writeString(Pr_Code);
		dest.writeString(Pr_Name);
		dest.writeString(Pr_BeginWords);
		dest.writeString(Pr_Category);
		dest.writeString(Pr_CategoryUrl);
		dest.writeString(Pr_Description);
		dest.writeString(Pr_EndTime);
		dest.writeString(Pr_AnswerCount);
		dest.writeString(Maxcnt);
		dest.writeString(Ischongfudati);
		dest.writeString(InspireWith);
		dest.writeString(InspireContent);
	}

	/**
	 * The Parcel framework finds this by its exact name, so it must stay public, static and called
	 * CREATOR.
	 */
	public static final Parcelable.Creator<ProjectInfo> CREATOR = new Creator<ProjectInfo>() {
		public ProjectInfo createFromParcel(Parcel source) {
			return new ProjectInfo(source);
		}

		public ProjectInfo[] newArray(int size) {
			return new ProjectInfo[size];
		}
	};

	/**
	 * Private, so only CREATOR rebuilds from a Parcel. It reads twelve strings, the same count
	 * writeToParcel writes.
	 */
	private ProjectInfo(Parcel in) {
		Pr_Code = in.readString();
		Pr_Name = in.readString();
		Pr_BeginWords = in.readString();
		Pr_Category = in.readString();
		Pr_CategoryUrl = in.readString();
		Pr_Description = in.readString();
		Pr_EndTime = in.readString();
		Pr_AnswerCount = in.readString();
		Maxcnt = in.readString();
		Ischongfudati = in.readString();
		InspireWith = in.readString();
		InspireContent = in.readString();
	}
}
