/*
 * Unregistration report of app key and device token; with no getters it is read only by
 * reflection.
 */
package com.brivovia.swan.bean.databean;

/**
 * 设备注销上报的数据
 */
public class DisregisterRequestDataBean {
	private long appKey;
	private String deviceToken;

	public DisregisterRequestDataBean(long appKey, String deviceToken) {
		this.appKey = appKey;
		this.deviceToken = deviceToken;
	}
}
