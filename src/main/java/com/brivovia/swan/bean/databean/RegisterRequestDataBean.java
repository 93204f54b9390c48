/*
 * Registration report of app key and device token, fixed at construction and readable only by
 * reflection.
 */
package com.brivovia.swan.bean.databean;

/**
 * 设备注册上报的数据
 */
public class RegisterRequestDataBean {
	private long appKey;
	private String deviceToken;

	public RegisterRequestDataBean(long appKey, String deviceToken) {
		this.appKey = appKey;
		this.deviceToken = deviceToken;
	}
}
