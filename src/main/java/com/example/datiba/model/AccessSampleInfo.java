/*
 * Parcelable record of an evaluation sample, filled from a JSON object by parseJSON and carried
 * between components as a Parcel. The project name is not read from JSON and is set separately.
 */
package com.example.datiba.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价采样样本
 * 
 */
public class AccessSampleInfo implements Parcelable {
	private String Uid;
	private String S_Code;
	private String Prcode;
	private String pscode;
	private String sendtime;
	private String mProjectName;

	public AccessSampleInfo() {
	}

	public String getProjectName() {
		return mProjectName;
	}

	public void setProjectName(String projectName) {
		mProjectName = projectName;
	}

	/**
	 * optString gives an empty string for an absent key, so no parsed field is null. The send time
	 * is read from the s_EndTime key.
	 */
	public void parseJSON(JSONObject object) throws JSONException {
		pscode = object.optString("pscode");
		Prcode = object.optString("Prcode");
		Uid = object.optString("Uid");
		S_Code = object.optString("S_Code");
		sendtime = object.optString("s_EndTime");
	}

	public String getPscode() {
		return pscode;
	}

	public String getPrcode() {
		return Prcode;
	}

	public String getUid() {
		return Uid;
	}

	public String getS_Code() {
		return S_Code;
	}

	public String getSendtime() {
		return sendtime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor, or fields are
		// restored into the wrong members.
		dest.writeString(pscode);
		dest.writeString(Prcode);
		dest.writeString(Uid);
		dest.writeString(S_Code);
		dest.writeString(sendtime);
		dest.writeString(mProjectName);
	}

	public static final Parcelable.Creator<AccessSampleInfo> CREATOR = new Creator<AccessSampleInfo>() {
		public AccessSampleInfo createFromParcel(Parcel source) {
			return new AccessSampleInfo(source);
		}

		public AccessSampleInfo[] newArray(int size) {
			return new AccessSampleInfo[size];
		}
	};

	private AccessSampleInfo(Parcel in) {
		pscode = in.readString();
		Prcode = in.readString();
		Uid = in.readString();
		S_Code = in.readString();
		sendtime = in.readString();
		mProjectName = in.readString();
	}
}
