/*
 * Plain holder for one sample's answers and metadata, all kept as strings: times, IP address,
 * result fields and values, records, images, user id, submit flag, interrupted page, start and end
 * locations, and display text. The fields are public, and the getters and setters read and assign
 * them directly with no checks or conversion.
 */
package com.example.datiba.model;

/**
 * 样本数据
 * 
 */
public class Sampleonline {
	/**
	 * Every field starts as an empty string except IsSumbit, so a no-argument instance holds no
	 * null until something assigns one.
	 */
	public String prcode = "";
	public String scode = "";
	public String SampleState = "";
	public String BeginTime = "";
	public String EndTime = "";
	public String IPAddress = "";
	public String ResultFields = "";
	public String ResultValues = "";
	public String Records = "";
	public String Images = "";
	public String UId = "";
	/**
	 * Defaults to "1" rather than to an empty string.
	 */
	public String IsSumbit = "1";
	public String InterruptPageId = "";
	public String Slocation = "";
	public String Elocation = "";
	public String recordTemp = "";
	public String allShowStr = "";
	public String perPageTime = "";

	public Sampleonline() {
		super();
	}

	/**
	 * Arguments follow the field declaration order and are stored as given, null included.
	 * IsSumbit takes the value passed here instead of its default.
	 */
	public Sampleonline(String prcode, String scode, String sampleState, String beginTime, String endTime,
			String iPAddress, String resultFields, String resultValues, String records, String images, String uId,
			String isSumbit, String interruptPageId, String slocation, String elocation, String recordTemp,
			String allShowStr, String perPageTime) {
		super();
		this.prcode = prcode;
		this.scode = scode;
		SampleState = sampleState;
		BeginTime = beginTime;
		EndTime = endTime;
		IPAddress = iPAddress;
		ResultFields = resultFields;
		ResultValues = resultValues;
		Records = records;
		Images = images;
		UId = uId;
		IsSumbit = isSumbit;
		InterruptPageId = interruptPageId;
		Slocation = slocation;
		Elocation = elocation;
		this.recordTemp = recordTemp;
		this.allShowStr = allShowStr;
		this.perPageTime = perPageTime;
	}

	public String getPrcode() {
		return prcode;
	}

	public void setPrcode(String prcode) {
		this.prcode = prcode;
	}

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public String getSampleState() {
		return SampleState;
	}

	public void setSampleState(String sampleState) {
		SampleState = sampleState;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getIPAddress() {
		return IPAddress;
	}

	public void setIPAddress(String iPAddress) {
		IPAddress = iPAddress;
	}

	public String getResultFields() {
		return ResultFields;
	}

	public void setResultFields(String resultFields) {
		ResultFields = resultFields;
	}

	public String getResultValues() {
		return ResultValues;
	}

	public void setResultValues(String resultValues) {
		ResultValues = resultValues;
	}

	public String getRecords() {
		return Records;
	}

	public void setRecords(String records) {
		Records = records;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	/**
	 * The user id is a string here, unlike the int uid on Sample.
	 */
	public String getUId() {
		return UId;
	}

	public void setUId(String uId) {
		UId = uId;
	}

	public String getIsSumbit() {
		return IsSumbit;
	}

	public void setIsSumbit(String isSumbit) {
		IsSumbit = isSumbit;
	}

	public String getInterruptPageId() {
		return InterruptPageId;
	}

	public void setInterruptPageId(String interruptPageId) {
		InterruptPageId = interruptPageId;
	}

	public String getSlocation() {
		return Slocation;
	}

	public void setSlocation(String slocation) {
		Slocation = slocation;
	}

	public String getElocation() {
		return Elocation;
	}

	public void setElocation(String elocation) {
		Elocation = elocation;
	}

	public String getRecordTemp() {
		return recordTemp;
	}

	public void setRecordTemp(String recordTemp) {
		this.recordTemp = recordTemp;
	}

	public String getAllShowStr() {
		return allShowStr;
	}

	public void setAllShowStr(String allShowStr) {
		this.allShowStr = allShowStr;
	}

	public String getPerPageTime() {
		return perPageTime;
	}

	public void setPerPageTime(String perPageTime) {
		this.perPageTime = perPageTime;
	}

	@Override
	public String toString() {
		// Lists all eighteen fields in declaration order inside brackets. A fresh instance prints
		// empty values everywhere except IsSumbit=1, as in Sampleonline [prcode=, scode=, ...,
		// IsSumbit=1, ...].
		return "Sampleonline [prcode=" + prcode + ", scode=" + scode + ", SampleState=" + SampleState + ", BeginTime="
				+ BeginTime + ", EndTime=" + EndTime + ", IPAddress=" + IPAddress + ", ResultFields=" + ResultFields
				+ ", ResultValues=" + ResultValues + ", Records=" + Records + ", Images=" + Images + ", UId=" + UId
				+ ", IsSumbit=" + IsSumbit + ", InterruptPageId=" + InterruptPageId + ", Slocation=" + Slocation
				+ ", Elocation=" + Elocation + ", recordTemp=" + recordTemp + ", allShowStr=" + allShowStr
				+ ", perPageTime=" + perPageTime + "]";
	}
}
