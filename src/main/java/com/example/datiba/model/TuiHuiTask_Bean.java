/*
 * Plain mutable holder of fourteen String values. It is filled either all at once through the full
 * constructor, or field by field through the setters after the no-argument constructor, and read
 * back through the matching getters. No method validates, trims or converts anything, so the
 * values come back exactly as the caller supplied them. toString prints every field for logging.
 */
package com.example.datiba.model;

public class TuiHuiTask_Bean {//退回任务实体类bean

	/**
	 * Every field is a String with no default, so a value the caller never sets reads back as null
	 * from its getter and prints as null in toString.
	 */
	private String sp_Id;
	private String sp_Name;
	private String sp_ApplyPerson;
	private String sp_ApplyTime;
	/**
	 * The apply, begin and end times are kept as text exactly as given; nothing here parses,
	 * orders or checks them, so any comparison needs parsing first.
	 */
	private String sp_BeginTime;
	private String sp_EndTime;
	private String sp_StateId;
	private String sp_ContactPerson;
	private String sp_ContactDel;
	private String sp_fileName;
	private String sp_Desc;
	private String sp_Type;
	private String pr_Code;
	private String pr_result;
	
	
	public String getSp_Id() {
		return sp_Id;
	}
	public void setSp_Id(String sp_Id) {
		this.sp_Id = sp_Id;
	}

	public String getSp_Name() {
		return sp_Name;
	}
	public void setSp_Name(String sp_Name) {
		this.sp_Name = sp_Name;
	}
	
	public String getSp_ApplyPerson() {
		return sp_ApplyPerson;
	}
	public void setSp_ApplyPerson(String sp_ApplyPerson) {
		this.sp_ApplyPerson = sp_ApplyPerson;
	}
	
	public String getSp_ApplyTime() {
		return sp_ApplyTime;
	}
	public void setSp_ApplyTime(String sp_ApplyTime) {
		this.sp_ApplyTime = sp_ApplyTime;
	}
	
	public String getSp_BeginTime() {
		return sp_BeginTime;
	}
	public void setSp_BeginTime(String sp_BeginTime) {
		this.sp_BeginTime = sp_BeginTime;
	}
	
	public String getSp_EndTime() {
		return sp_EndTime;
	}
	public void setSp_EndTime(String sp_EndTime) {
		this.sp_EndTime = sp_EndTime;
	}
	
	public String getSp_StateId() {
		return sp_StateId;
	}
	public void setSp_StateId(String sp_StateId) {
		this.sp_StateId = sp_StateId;
	}
	
	public String getSp_ContactPerson() {
		return sp_ContactPerson;
	}
	public void setSp_ContactPerson(String sp_ContactPerson) {
		this.sp_ContactPerson = sp_ContactPerson;
	}
	
	public String getSp_ContactDel() {
		return sp_ContactDel;
	}
	public void setSp_ContactDel(String sp_ContactDel) {
		this.sp_ContactDel = sp_ContactDel;
	}
	
	public String getSp_fileName() {
		return sp_fileName;
	}
	public void setSp_fileName(String sp_fileName) {
		this.sp_fileName = sp_fileName;
	}
	
	public String getSp_Desc() {
		return sp_Desc;
	}
	public void setSp_Desc(String sp_Desc) {
		this.sp_Desc = sp_Desc;
	}
	
	public String getSp_Type() {
		return sp_Type;
	}
	public void setSp_Type(String sp_Type) {
		this.sp_Type = sp_Type;
	}
	
	public String getPr_Code() {
		return pr_Code;
	}
	public void setPr_Code(String pr_Code) {
		this.pr_Code = pr_Code;
	}
	
	public String getPr_result() {
		return pr_result;
	}
	public void setPr_result(String pr_result) {
		this.pr_result = pr_result;
	}
	
	/**
	 * Arguments are assigned in field declaration order. All fourteen are String, so a swapped
	 * pair still compiles and silently lands in the wrong fields.
	 */
	public TuiHuiTask_Bean(String sp_Id, String sp_Name, String sp_ApplyPerson,
			String sp_ApplyTime, String sp_BeginTime,
			String sp_EndTime, String sp_StateId, String sp_ContactPerson,
			String sp_ContactDel, String sp_fileName, String sp_Desc,
			String sp_Type, String pr_Code, String pr_result) {
		super();
		this.sp_Id = sp_Id;
		this.sp_Name = sp_Name;
		this.sp_ApplyPerson = sp_ApplyPerson;
		this.sp_ApplyTime = sp_ApplyTime;
		this.sp_BeginTime = sp_BeginTime;
		this.sp_EndTime = sp_EndTime;
		this.sp_StateId = sp_StateId;
		this.sp_ContactPerson = sp_ContactPerson;
		this.sp_ContactDel = sp_ContactDel;
		this.sp_fileName = sp_fileName;
		this.sp_Desc = sp_Desc;
		this.sp_Type = sp_Type;
		this.pr_Code = pr_Code;
		this.pr_result = pr_result;	
	}
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public TuiHuiTask_Bean() {
		super();
	}
	
	/**
	 * Lists every field as name=value in declaration order; for example, a bean with only sp_Id
	 * set to 5 prints as TuiHuiTask_Bean [sp_Id=5, sp_Name=null, and so on through
	 * pr_result=null].
	 */
	@Override
	public String toString() {
		return "TuiHuiTask_Bean [sp_Id=" + sp_Id + ", sp_Name=" + sp_Name
				+ ", sp_ApplyPerson=" + sp_ApplyPerson + ", sp_ApplyTime="
				+ sp_ApplyTime + ", sp_BeginTime=" + sp_BeginTime
				+ ", sp_EndTime=" + sp_EndTime + ", sp_StateId=" + sp_StateId
				+ ", sp_ContactPerson=" + sp_ContactPerson + ", sp_ContactDel="
				+ sp_ContactDel + ", sp_fileName=" + sp_fileName + ", sp_Desc="
				+ sp_Desc + ", sp_Type=" + sp_Type + ", pr_Code=" + pr_Code
				+ ", pr_result=" + pr_result + "]";
	}
	
	
	
}
