/*
 * Parcelable message entry holding content, state, project id, creation date and receiver, filled
 * from a JSON object and passed between components as a Parcel.
 */
package com.example.datiba.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 * 
 */
public class InboxBean implements Parcelable {
	private String content;
	private String state;
	private String projectId;
	private String createDate;
	private String receiveUser;

	public InboxBean() {
	}

	/**
	 * Missing keys become empty strings through optString, so parsing leaves no field null.
	 */
	public void parseJSON(JSONObject object) throws JSONException {
		content = object.optString("content");
		state = object.optString("state");
		projectId = object.optString("projectId");
		createDate = object.optString("createDate");
		receiveUser = object.optString("receiveUser");
	}

	public String getContent() {
		return content;
	}

	public String getState() {
		return state;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getReceiveUser() {
		return receiveUser;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order the Parcel constructor reads them back, so both sides must
		// change together.
		dest.writeString(content);
		dest.writeString(state);
		dest.writeString(projectId);
		dest.writeString(createDate);
		dest.writeString(receiveUser);
	}

	/**
	 * CREATOR rebuilds instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<InboxBean> CREATOR = new Creator<InboxBean>() {
		public InboxBean createFromParcel(Parcel source) {
			return new InboxBean(source);
		}

		public InboxBean[] newArray(int size) {
			return new InboxBean[size];
		}
	};

	private InboxBean(Parcel in) {
		content = in.readString();
		state = in.readString();
		projectId = in.readString();
		createDate = in.readString();
		receiveUser = in.readString();
	}
}
