/*
 * Plain holder of request fields; os and ver start as "android" and "1.1", and the rest start
 * unset.
 */
package com.brivovia.swan.bean;

public class BaseBean {
	private long appKey;

	private long appTime;
	private String apiVer;

	private String os = "android";

	private String ttid;

	private String dt;

	private String ver = "1.1";

	private String imei;

	private String userAlias;
}
