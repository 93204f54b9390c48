/*
 * Message-operation report holding the message id, the caller's operation code and the job tag,
 * without a device token.
 */
package com.brivovia.swan.bean.databean;

/**
 * 消息操作上报的数据
 */
public class MsgOpRequestDataBean {
	private long appKey;
	private long msgId;
	private int opType;
	private String jobTag;

	public MsgOpRequestDataBean(long appKey, long msgId, int opType, String jobTag) {
		this.appKey = appKey;
		this.msgId = msgId;
		this.opType = opType;
		this.jobTag = jobTag;
	}
}
