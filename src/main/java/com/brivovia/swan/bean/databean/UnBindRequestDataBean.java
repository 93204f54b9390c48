/*
 * Alias-removal report; SwanManagerTest expects alias to be the one kept from the earlier setAlias
 * call.
 */
package com.brivovia.swan.bean.databean;

/**
 * 解除别名上报的数据
 */
public class UnBindRequestDataBean {
	private long appKey;
	private String deviceToken;
	private String alias;

	public UnBindRequestDataBean(long appKey, String deviceToken, String alias) {
		this.appKey = appKey;
		this.deviceToken = deviceToken;
		this.alias = alias;
	}
}
