/*
 * Builds the request envelope the SDK sends: the constructor fills a Client with app, device and
 * push-registration details, callers put the payload in data, and the typed getters read values
 * back out of that map. Every getter goes through getValue, so a null data map behaves like a
 * missing key. A failed conversion throws IllegalArgumentException naming the key, while a missing
 * key yields null, the given default, or an empty list.
 */
package com.brivovia.swan.http.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brivovia.swan.SwanManager;
import com.taobao.agoo.TaobaoRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 基础请求类
 */
public class BaseRequest {

	/** 消息标识 */
	public String id;

	/** 客户端信息 */
	public Client client;

	/** 数据 */
	public Map<String, Object> data;

	/** 加密方式 */
	public String encrypt;

	/** 签名 */
	public String sign;

	/**
	 * 获得手机的IMEI信息
	 */
	public static String getIMEI(Context context) {
		// A null context yields null, so the IMEI lookup adds no failure of its own for a null
		// context.
		if (context == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Fills every Client field except caller and ex; the envelope's id, data, encrypt and sign
	 * stay null until the caller sets them.
	 */
	public BaseRequest(Context context) {
		Client client = new Client();
		client.appKey = SwanManager.getAppkey(context);
		client.os = "android";
		client.ver = "1.1";
		client.dt = TaobaoRegister.getRegistrationId(context);
		client.ttid = SwanManager.getChannelId(context);
		client.userAlias = SwanManager.getAlia(context);
		client.imei = getIMEI(context);
		// If the package lookup fails, the stack trace is printed, apiVer stays null and the rest
		// of the constructor still runs; a version code of 42 becomes "42".
		try {
			client.apiVer = new StringBuilder().append(context.getPackageManager()
				           .getPackageInfo(context.getPackageName(), 0).versionCode).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// appTime is wall-clock milliseconds taken when the envelope is built, not when it is
		// sent.
		client.appTime = System.currentTimeMillis();
		client.brand = Build.BRAND;
		client.model = Build.MODEL;
		this.client = client;
	}

	/**
	 * These initializers run before the constructor body, so every instance starts with "json" and
	 * "1.0" even though they are declared after the constructor.
	 */
	public String format = "json";
	public String v = "1.0";

	public String get(String key) {
		Object value = getValue(key);
		// A non-null value is cast, so the stored value must already be a String.
		return value != null ? (String) value : null;
	}

	public Long getLong(String key) {
		return getLong(key, null);
	}

	public Long getLong(String key, Long defaultValue) {
		Object value = getValue(key);
		if (value != null) {
			try {
				// Numbers held as Double are truncated, e.g. 3.7 gives 3; Long.valueOf("3.0")
				// would fail, so this branch is what lets 3.0 through.
				if (value instanceof Double) {
					return ((Double) value).longValue();
				}
				// Other values go through their text form: "12" gives 12, while "abc" or the
				// string "3.5" raises the error below.
				return Long.valueOf(value.toString());
			} catch (Exception e) {
				throw new IllegalArgumentException("参数" + key + "应该是长整形");
			}
		} else {
			return defaultValue;
		}
	}

	public Integer getInteger(String key) {
		return getInteger(key, null);
	}

	public Integer getInteger(String key, Integer defaultValue) {
		Object value = getValue(key);
		if (value != null) {
			try {
				if (value instanceof Double) {
					// Same rule as getLong but with int truncation; a string outside int range
					// such as "3000000000" fails.
					return ((Double) value).intValue();
				}
				return Integer.valueOf(value.toString());
			} catch (Exception e) {
				throw new IllegalArgumentException("参数" + key + "应该是整形");
			}
		} else {
			return defaultValue;
		}
	}

	public Boolean getBoolean(String key) {
		Object value = getValue(key);
		if (value != null) {
			try {
				if (value instanceof Boolean) {
					return (Boolean) value;
				}
				// Boolean.valueOf gives true only for "true" in any letter case; other text such
				// as "yes" or "1" gives false rather than an error.
				return Boolean.valueOf(value.toString());
			} catch (Exception e) {
				throw new IllegalArgumentException();
			}
		} else {
			return null;
		}
	}

	public List<String> getStringList(String key) {
		Object value = getValue(key);
		if (value == null) {
			// An absent key gives the shared immutable empty list, so callers must not add to the
			// result.
			return Collections.emptyList();
		}
		if (value instanceof List<?>) {
			// Only the container type is checked; the elements are not, so a non-String element
			// surfaces later where it is read.
			@SuppressWarnings("unchecked")
			List<String> retlist = (List<String>) value;
			return retlist;
		} else {
			throw new IllegalArgumentException("参数" + key + "应该是数组格式");
		}
	}

	@SuppressWarnings("unchecked")
	public List<Long> getLongList(String key) {
		Object value = getValue(key);
		if (value == null) {
			return Collections.emptyList();
		}
		if (value instanceof List<?>) {
			List<Object> valuelist = (List<Object>) value;
			List<Long> ret = new ArrayList<Long>(valuelist.size());
			try {
				// Any element that can't be converted, a null one included, aborts the whole list
				// with the exception below; e.g. [1.0, "2", "x"] fails on "x".
				for (Object v : valuelist) {
					if (v instanceof Double) {
						ret.add(((Double) v).longValue());
					} else {
						ret.add(Long.valueOf(v.toString()));
					}
				}
			} catch (Exception e) {
				throw new IllegalArgumentException("参数[" + key + "]必须是长整形数组。");
			}
			return ret;
		} else {
			throw new IllegalArgumentException("参数[" + key + "]必须是数组。");
		}
	}

	@SuppressWarnings("unchecked")
	public List<Integer> getIntList(String key) {
		Object value = getValue(key);
		if (value == null) {
			return Collections.emptyList();
		}
		if (value instanceof List<?>) {
			List<Object> valuelist = (List<Object>) value;
			List<Integer> ret = new ArrayList<Integer>(valuelist.size());
			try {
				for (Object v : valuelist) {
					if (v instanceof Double) {
						ret.add(((Double) v).intValue());
					} else {
						ret.add(Integer.valueOf(v.toString()));
					}
				}
			} catch (Exception e) {
				throw new IllegalArgumentException("参数[" + key + "]必须是整形数组。");
			}
			return ret;
		} else {
			throw new IllegalArgumentException("参数[" + key + "]必须是数组。");
		}
	}

	public List<Long> splitLongList(String key) {
		return splitAsLongList(key, ",");
	}

	private List<Long> splitAsLongList(String key, String ch) {
		String str = get(key);
		if (str == null || "".equals(str)) {
			return Collections.emptyList();
		}
		// split takes a regular expression and drops trailing empty pieces: "1,2," gives [1, 2],
		// but "1,,2" or "1, 2" fails because an empty or space-padded piece does not parse.
		String[] split = str.split(ch);
		List<Long> ret = new ArrayList<Long>(split.length);
		try {
			for (String s : split) {
				ret.add(Long.parseLong(s));
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(new StringBuilder()
					.append("参数[").append(key).append("]分隔后必须是数字格式, 不应该是：").append(str)
					.toString());
		}
		return ret;
	}

	/**
	 * Single lookup point for all getters, treating a null data map as empty.
	 */
	private Object getValue(String key) {
		if (data == null) {
			return null;
		} else {
			return data.get(key);
		}
	}

	public static class Client {

		/** 客户端调用方身份信息 */
		public String caller;

		/** 扩展字段 */
		public Map<String, Object> ex;

		public Long appKey;
		public String os;
		public String ver;
		public String dt;
		public String ttid;
		public String userAlias;

		public String imei;
		public String apiVer;
		public Long   appTime;
		public String brand;
		public String model;

		@Override
		public String toString() {
			// Only caller and ex are printed; the device fields are left out.
			return "Client [caller=" + caller + ", ex=" + ex + "]";
		}
	}

	@Override
	public String toString() {
		return "RequestJson [id=" + id + ", client=" + client + ", data="
				+ data + ", encrypt=" + encrypt + ", sign=" + sign + "]";
	}

}
