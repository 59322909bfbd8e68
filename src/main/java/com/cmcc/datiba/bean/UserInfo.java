/*
 * Mutable bean of account details with getters and setters and no logic. Strings start empty, so
 * reads give null only after a setter stores null. The two numeric ids start at 0, which is also
 * what an unset id reads as.
 */
package com.cmcc.datiba.bean;

/**
 * 用户信息：登录任务返回，获取账户信息任务填入DaTiBaApplication.getUserInfo()
 */
public class UserInfo {

	private String userId = "";
	private String userName = "";
	private String userType = "";
	private String email = "";
	private String province = "";
	/**
	 * The ids sit beside the province and city names, but nothing here keeps a name and its id in
	 * step, so set both together.
	 */
	private int provinceId;
	private String city = "";
	private int cityId;
	private String imageName = "";
	private String mobilePhone = "";
	/**
	 * Held as text, not a number, so callers must parse it before doing arithmetic.
	 */
	private String rewardBalance = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getRewardBalance() {
		return rewardBalance;
	}

	public void setRewardBalance(String rewardBalance) {
		this.rewardBalance = rewardBalance;
	}
}
