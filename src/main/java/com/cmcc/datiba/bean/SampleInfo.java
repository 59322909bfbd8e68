/*
 * Saved answer state for one sample: its code, the page to resume on, and the result fields and
 * values as raw strings. parseJSON fills it from JSON, and it is passed between components as a
 * Parcelable, rebuilt field by field in write order.
 */
package com.cmcc.datiba.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 已保存样本的答案，用于继续答题
 */
public class SampleInfo implements Parcelable {
	private String sampleCode = "";
	private String currentPageId = "";
	/**
	 * Both result strings are kept exactly as received; this class does not split or pair them.
	 */
	private String resultFields = "";
	private String resultValues = "";

	public SampleInfo() {
	}

	public void parseJSON(JSONObject object) {
		// optString gives "" for absent keys, so fields are never null.
		sampleCode = object.optString("sampleCode");
		currentPageId = object.optString("currentPageId");
		resultFields = object.optString("resultFields");
		resultValues = object.optString("resultValues");
	}

	public String getSampleCode() {
		return sampleCode;
	}

	public String getCurrentPageId() {
		return currentPageId;
	}

	public String getResultFields() {
		return resultFields;
	}

	public String getResultValues() {
		return resultValues;
	}

	@Override
	public int describeContents() {
		// 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in SampleInfo(Parcel).
		dest.writeString(sampleCode);
		dest.writeString(currentPageId);
		dest.writeString(resultFields);
		dest.writeString(resultValues);
	}

	/**
	 * Must stay public, static and named CREATOR for the Parcel framework to find it.
	 */
	public static final Parcelable.Creator<SampleInfo> CREATOR = new Creator<SampleInfo>() {
		public SampleInfo createFromParcel(Parcel source) {
			return new SampleInfo(source);
		}

		public SampleInfo[] newArray(int size) {
			return new SampleInfo[size];
		}
	};

	/**
	 * Any new field has to be added to both methods at the same position.
	 */
	private SampleInfo(Parcel in) {
		sampleCode = in.readString();
		currentPageId = in.readString();
		resultFields = in.readString();
		resultValues = in.readString();
	}
}
