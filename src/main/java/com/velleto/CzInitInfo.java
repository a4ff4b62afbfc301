/*
 * Holds the app identifiers and the language choice used at startup, as plain public fields with
 * accessors.
 */
package com.velleto;

public class CzInitInfo {
	public String appKey;
	public String appId;
	/**
	 * There is no setter for this field, so changing it means writing the public field directly.
	 */
	public String clientId   = "2";
	public String clientSecret  = "YOUR_CLIENT_SECRET";
	/**
	 * Starts at 1, which equals LANGAGE_TYPE_SIMPLIFIED; setLanguageType accepts any int without
	 * checking it against the three constants.
	 */
	public int languageType = 1;
	
	/**
	 *  语言中文简体
	 */
	public final static int LANGAGE_TYPE_SIMPLIFIED = 1;
	/**
	 *  语言中文繁体
	 */
	public final static int LANGAGE_TYPE_TRADITIONAL = 2;
	/**
	 *  语言英文
	 */
	public final static int LANGAGE_TYPE_ENGLISH = 3;
	
	/**
	 * 获取应用ID
	 * @return
	 */
	public String getAppId() {
		return appId;
	}
	
	
	/**
	 * 获取应用秘钥
	 * @return
	 */
	public String getAppKey() {
		return appKey;
	}
	
	
	/**
	 * 获取客户端ID
	 * @return
	 */
	public String getClientId() {
		return clientId;
	}
	
	public String getClientSecret() {
		return clientSecret;
	}
	
	/**
	 * 设置登录应用Id
	 * @param appId 
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * 设置登录应用Key
	 * @param appKey
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	

	public int getLanguageType() {
		return languageType;
	}
	

	public void setLanguageType(int languageType) {
		this.languageType = languageType;
	}

	/**
	 * Prints all five fields in order, with the string fields wrapped in single quotes.
	 */
	@Override
	public String toString() {
		return  "CZInitInfo{" +
	            "appKey='" + appKey + '\'' +
	            ", appId='" + appId + '\'' +
	            ", clientId='" + clientId + '\'' +
	            ", clientSecret='" + clientSecret + '\'' +
	            ", languageType=" + languageType +'}';
	}
}
