/*
 * Sends SDK reports over one shared asynchronous HTTP client: getJson wraps the parameters in a
 * BaseRequest envelope with a fresh numeric id, serialises it to JSON, passes it through
 * safeGuardEncode and posts the bytes, returning the id at once while the callback receives the
 * response later. The static block configures that client once per class load with a 5000 ms
 * timeout and http/https schemes.
 */
package com.brivovia.swan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.brivovia.swan.bean.Result;
import com.brivovia.swan.http.callback.JsonCallBack;
import com.brivovia.swan.http.request.BaseRequest;

import java.io.UnsupportedEncodingException;

import java.util.Map;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;

public final class AsyncHttpUtil{
	public static final AsyncHttpClient client = new AsyncHttpClient();
	private static final String TAG = AsyncHttpUtil.class.getSimpleName();
    private static final Integer TIME_OUT = 5000;
    
	static{
		client.setTimeout(TIME_OUT);
		try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            SchemeRegistry schReg = client.getHttpClient().getConnectionManager().getSchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
            schReg.register(new Scheme("https", sf, 443));
            client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			// If scheme setup fails the error is only logged, and the client keeps its timeout and
			// default settings.
			Logger.error(TAG, e, "Failed to init AsyncHttpClient.");
		}
	}

	public static String getJson(Context context, String url, Map<String, Object> params,
			JsonCallBack<Result> callBack) throws UnsupportedEncodingException {
		// All callers share one client, so this lock serialises envelope building and queuing of
		// the post; the network exchange itself runs asynchronously after post returns.
		synchronized (client) {
			BaseRequest request = new BaseRequest(context);
			String requestId = new StringBuilder().append(IdGenerator.getBigIntId()).toString();
			request.id = requestId;
			request.data = params;
			String reportContent = new Gson().toJson(request);
			Logger.debug(context, TAG, "Before encrypt, url=%s, reportContent=%s.", url, reportContent);
			// Depending on the security component, the body becomes ciphertext, the unchanged
			// JSON, or an empty string.
			reportContent = safeGuardEncode(context,reportContent);
			Logger.debug(context, TAG, "After encrypt, url=%s, reportContent=%s.", url, reportContent);
			ByteArrayEntity entity = new ByteArrayEntity(reportContent.getBytes("UTF-8"));
			client.post(context, url, entity, "application/json", callBack);
			// The returned id is the one inside the envelope, letting callers tie a later callback
			// to this request.
			return requestId;
		}
	}

	/**
	 * 调用阿里安全接口加密，组件不可用时返回原文，加密失败返回空串
	 */
	private static String safeGuardEncode(Context context ,String enStr) {
		// Same "SwanSDK" preferences file that Logger uses, opened in multi-process mode so values
		// written by another process of the app are seen.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"SwanSDK", Context.MODE_MULTI_PROCESS);
		String strEncrypted = enStr;
		try {
			String authCode = "1d8b";
			String key = sharedPreferences.getString("wsg_key", "");
			SecurityGuardManager securityGuardManager = SecurityGuardManager
					.getInstance(context);
			// When the manager or its component is unavailable, strEncrypted keeps the plain
			// input.
			if (securityGuardManager != null) {
				IStaticDataEncryptComponent comp = securityGuardManager
						.getStaticDataEncryptComp();
				if (comp != null) {
					strEncrypted = comp.staticSafeEncrypt(16, key, enStr, authCode);
				}
			}
		} catch (SecException e) {
			Logger.error(TAG, e, "Failed to encrypt reportContent.");
			// A SecException yields an empty string, and getJson then posts an empty body.
			strEncrypted = "";
		}
		return strEncrypted;
	}

}
