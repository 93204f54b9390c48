/*
 * Message-arrival report. Unlike the device beans it has no device token, only the message id,
 * type and job tag.
 */
package com.brivovia.swan.bean.databean;

/**
 * 消息到达回执上报的数据
 */
public class MsgArriveRequestDataBean {
	private long appKey;
	private long msgId;
	private int msgType;
	private String jobTag;

	public MsgArriveRequestDataBean(long appKey, long msgId, int msgType, String jobTag) {
		this.appKey = appKey;
		this.msgId = msgId;
		this.msgType = msgType;
		this.jobTag = jobTag;
	}
}
