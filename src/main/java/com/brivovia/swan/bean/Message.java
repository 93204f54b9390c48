/*
 * Holds the exts map of a push message. It has no setter or constructor argument, so the private
 * field can only be filled by reflection, as a JSON decoder does.
 */
package com.brivovia.swan.bean;

import java.util.Map;

/**
 * 推送消息的内容（intent 中 "body" 的 JSON）
 */
public class Message {
	/** 扩展字段，如 swanMsgId、swanMsgType、Job_Tag */
	private Map<String, Object> exts;

	public Map<String, Object> getExts() {
		return exts;
	}

	@Override
	public String toString() {
		return "Message [exts=" + exts + "]";
	}
}
