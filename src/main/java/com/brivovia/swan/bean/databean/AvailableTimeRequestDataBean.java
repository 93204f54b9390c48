/*
 * Carries one receive-window report: an app key, a device token, and a start and an end, each as a
 * separate hour and minute. The values are stored unchecked and have no getters. SwanManagerTest
 * reads the report keys under these field names.
 */
package com.brivovia.swan.bean.databean;

/**
 * 设备可接收消息时间段上报的数据
 */
public class AvailableTimeRequestDataBean {
	private long appKey;
	private String deviceToken;
	private int startHours;
	private int startMin;
	private int endHours;
	private int endMin;

	public AvailableTimeRequestDataBean(long appKey, String deviceToken, int startHours, int startMin,
			int endHours, int endMin) {
		this.appKey = appKey;
		this.deviceToken = deviceToken;
		this.startHours = startHours;
		this.startMin = startMin;
		this.endHours = endHours;
		this.endMin = endMin;
	}
}
