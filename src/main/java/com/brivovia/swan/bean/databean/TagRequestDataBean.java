/*
 * Tag report whose tags arrive as one already-joined string; SwanManagerTest expects "a,b" from a
 * TreeSet of b and a.
 */
package com.brivovia.swan.bean.databean;

/**
 * 设备标签上报的数据，tags 以逗号分隔
 */
public class TagRequestDataBean {
	private long appKey;
	private String deviceToken;
	private String tags;

	public TagRequestDataBean(long appKey, String deviceToken, String tags) {
		this.appKey = appKey;
		this.deviceToken = deviceToken;
		this.tags = tags;
	}
}
