/*
 * Holds the relative paths of the report endpoints, each starting with a slash, plus a protocol
 * version string.
 */
package com.brivovia.swan.util;

public class SwanContants {

	//注册接口
	public static final String REGISTER = "/report/device/register";
	//销毁注册接口
	public static final String DISREGISTER = "/report/device/disregister";
	//接受消息回执
	public static final String MSGARRIVE = "/report/msg/msgArrive";
	//手机状态
	public static final String AVAILABLETIME = "/report/device/availableTime";
	//消息订阅和取消
	public static final String MSGOP = "/report/msg/msgOp";
	//绑定帐号id
	public static final String BIND = "/report/user/setAlias";
	//解除帐号绑定
	public static final String UNBIND = "/report/user/removeAlias";
	//设备标签接口
	public static final String TAG = "/report/device/tag";
	
	/**
	 * Same value as the ver literal BaseRequest puts in Client.ver; that constructor does not read
	 * this field.
	 */
	public static final String VER = "1.1";
	
}
