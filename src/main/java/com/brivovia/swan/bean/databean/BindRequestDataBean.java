/*
 * Alias-binding report of app key, device token and alias. Its field names are the keys the report
 * is read by.
 */
package com.brivovia.swan.bean.databean;

/**
 * 绑定别名上报的数据
 */
public class BindRequestDataBean {
	private long appKey;
	private String deviceToken;
	private String alias;

	public BindRequestDataBean(long appKey, String deviceToken, String alias) {
		this.appKey = appKey;
		this.deviceToken = deviceToken;
		this.alias = alias;
	}
}
