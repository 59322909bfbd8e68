/*
 * Checks a license file's signature against a public key ring and returns its known features as
 * JSON.
 */
package com.chinamobile.ots.saga.license.util;

import com.verhas.licensor.License;

import org.json.JSONObject;

/**
 * 用License3j(com.verhas:license3j)以公钥环验证License文件的签名，并取出其中的各项
 */
public class License3j {

	private static final String[] FEATURES = { "licenseid", "toolsversion", "capability", "distributetime",
			"expiretime", "imei", "imsi", "phoneno" };

	/**
	 * 签名验证通过时返回License各项组成的JSONObject；文件缺失、格式错误或验证不通过时抛出异常
	 */
	public JSONObject decode(String publicKeyRingPath, String licenseFilePath) throws Exception {
		License license = new License();
		license.loadKeyRing(publicKeyRingPath, null).setLicenseEncodedFromFile(licenseFilePath);
		// Features are read only after this check passes, so an unverified file never produces
		// JSON.
		if (!license.isVerified()) {
			throw new Exception("License signature not verified: " + licenseFilePath);
		}
		JSONObject json = new JSONObject();
		for (String feature : FEATURES) {
			String value = license.getFeature(feature);
			// A feature the license does not contain is left out of the JSON rather than stored as
			// null.
			if (value != null) {
				json.put(feature, value);
			}
		}
		return json;
	}
}
