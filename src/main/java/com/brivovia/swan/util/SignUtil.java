/*
 * Computes a lowercase MD5 signature over the caller, the request parameters ordered by key, and
 * the key argument, rejecting an empty caller or key.
 */
package com.brivovia.swan.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名工具类
 */
public class SignUtil {

	public static String computeSign(String caller, String key, Map<String, Object> params) {
		if (TextUtils.isEmpty(caller) || TextUtils.isEmpty(key)) {
			throw new IllegalArgumentException("the caller and key must not be empty");
		}

		StringBuilder paramString = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			//按照123...   、ABC... 排序
			Map<String, String> formatParam = MapUtil.valueToStringSp(params);
			
			// TreeMap orders keys by string comparison, so digits sort before upper case, which
			// sorts before lower case.
			TreeMap<String, String> paramMap = new TreeMap<String, String>(
					formatParam);
			Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				// Pairs are joined with no separator: with caller "c", key "k" and values that
				// become "2" for b and "1" for a, the hashed text is "ca=1b=2k".
				paramString.append(entry.getKey());
				paramString.append('=');
				paramString.append(entry.getValue());

			}
		}

		//不要随便更改MD5 签名顺序 callerkey
		return Md5Util.MD5(new StringBuilder(caller)
				.append(paramString.toString()).append(key).toString())
				.toLowerCase();
	}
}
