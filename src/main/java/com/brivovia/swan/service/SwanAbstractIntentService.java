/*
 * Adapts push-service callbacks into abstract hooks for a subclass and reports registration,
 * unregistration and message arrival to SwanManager. Registration, unregistration and message
 * callbacks run the subclass hook first, then the report, inside one try block, so an exception
 * from the hook also skips the report and is only logged. Errors are forwarded to swanOnError with
 * no report and no catch.
 */
package com.brivovia.swan.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.brivovia.swan.SwanManager;
import com.brivovia.swan.bean.Message;
import com.brivovia.swan.util.Logger;
import com.taobao.agoo.TaobaoBaseIntentService;

public abstract class SwanAbstractIntentService extends TaobaoBaseIntentService{
	
	private static final String TAG = SwanAbstractIntentService.class.getSimpleName();

	@Override
	protected void onError(Context context, String errorId) {
		swanOnError(context,errorId);
	}

	@Override
	protected void onRegistered(Context context ,String registrationId) {
		try {
			Logger.debug(context, TAG, "Run onRegistered.");
			swanOnRegistered(context, registrationId);
			SwanManager.reportRegister(context, registrationId);
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to onRegistered.");
		}
        
	}
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		try {
			Logger.debug(context, TAG, "Run onUnregistered.");
			swanOnUnregistered(context, registrationId);
			SwanManager.reportDisRegister(context, registrationId);
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to onUnregistered.");
		}
	}
	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			Logger.debug(context, TAG, "Run onMessage.");
			// The hook runs before the body is checked, so subclasses see every delivered intent,
			// including empty or unparsable ones.
			swanOnMessage(context, intent);
			String message = intent.getStringExtra("body");//获得消息
			if (TextUtils.isEmpty(message)) {
				Logger.debug(context, TAG, "A message delivered, but content is empty.");
				return;
			}
			Logger.debug(context, TAG, "A message delivered, content=%s.", message);
			// Malformed JSON throws out of parseMessage and lands in the catch below, so no
			// arrival is reported.
			Message msgObj = parseMessage(message);
			if (msgObj == null) {
				return;
			}
			Logger.debug(context, TAG, "Success to parse a message, msgObj=%s.", msgObj.toString());
			// Only messages whose exts carry swanMsgId are acknowledged; others are dropped
			// without a report.
			if (msgObj.getExts() == null || msgObj.getExts().get("swanMsgId") == null) {
				return;
			}
			long msgId = 0L;
			// Ext values are expected as numeric strings: {"swanMsgId":"42","swanMsgType":"3"}
			// reports id 42, type 3 and a null job tag; a non-string or non-numeric value throws
			// and is logged instead.
			String msgIdObj = (String)msgObj.getExts().get("swanMsgId");
			if (msgIdObj != null) {
				msgId = Long.valueOf(msgIdObj);
			}
			// A missing swanMsgType is reported as type 0.
			int msgType = 0;
			String msgTypeObj = (String)msgObj.getExts().get("swanMsgType");
			if (msgTypeObj != null) {
				msgType = Integer.valueOf(msgTypeObj);
			}
			String jobTag = (String)msgObj.getExts().get("Job_Tag");
			SwanManager.reportMsgArrive(context, msgId, msgType, jobTag);
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to report msgArrive.");
		}
	}

	public abstract void swanOnError(Context context ,String registrationId);

	public abstract void swanOnRegistered(Context context ,String registrationId);
    
	public abstract void swanOnMessage(Context context, Intent intent);

	public abstract void swanOnUnregistered(Context context, String registrationId);
	
	private Message parseMessage(String message) {
		// A new Gson is built on each call; nothing is cached between messages.
		GsonBuilder gsonBuilder = new GsonBuilder();  
	    gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.DEFAULT);  
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(message, Message.class);
	}
}
