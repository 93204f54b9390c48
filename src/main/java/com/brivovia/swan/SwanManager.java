/*
 * Static helpers for a push SDK: most calls pass through to TaobaoRegister, and several also
 * report the same action to a log server. init saves the appkey, channel id, gateway key and log
 * server root into one multi-process SharedPreferences file, then starts the security component on
 * a background thread. The other methods read these values back. register uses the stored channel
 * id. report builds each URL from the stored root plus a fixed path and sends a bean's fields as
 * query parameters through AsyncHttpUtil.getJson. setAlias stores the alias that removeAlias later
 * reports.
 */
package com.brivovia.swan;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.google.gson.reflect.TypeToken;
import com.brivovia.swan.bean.Result;
import com.brivovia.swan.bean.databean.AvailableTimeRequestDataBean;
import com.brivovia.swan.bean.databean.BindRequestDataBean;
import com.brivovia.swan.bean.databean.DisregisterRequestDataBean;
import com.brivovia.swan.bean.databean.MsgArriveRequestDataBean;
import com.brivovia.swan.bean.databean.MsgOpRequestDataBean;
import com.brivovia.swan.bean.databean.RegisterRequestDataBean;
import com.brivovia.swan.bean.databean.TagRequestDataBean;
import com.brivovia.swan.bean.databean.UnBindRequestDataBean;
import com.brivovia.swan.enums.SwanMode;
import com.brivovia.swan.http.callback.JsonCallBack;
import com.brivovia.swan.http.response.CommonResponse;
import com.brivovia.swan.util.AsyncHttpUtil;
import com.brivovia.swan.util.Logger;
import com.brivovia.swan.util.MapUtil;
import com.taobao.agoo.IBindAlias;
import com.taobao.agoo.TaobaoRegister;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.android.agoo.client.Mode;
import org.apache.http.Header;

// SDK初始化入口
public class SwanManager {
	private static final String TAG = SwanManager.class.getSimpleName();
	private static final int DEFAULTAPPKEY = 0;
	private static final String APPKEY = "appkey";
	private static final String ALIAS = "alias";
	private static final String DEFAULTALIAS = "";
	private static final String CHANNELID = "channelId";
	private static final String DEFAULTCHANNELID = "swansdk";
	/**
	 * Every accessor in this class opens this file name with MODE_MULTI_PROCESS, so values written
	 * in one process are reread by the others.
	 */
	public static final String SHARE_PREFERENCE_NAME = "SwanSDK";
	/**
	 * Stored by init and never read here; it is public so other code can read the key from the
	 * same file.
	 */
	public static final String WSG_KEY = "wsg_key";
	public static final String LOG_SERVER_URL_KEY = "log_server_url";

	/**
	 * 初始化方法
	 * 
	 * @param context
	 *            ：上下文
	 * @param appkey
	 *            ：产品Appkey
	 * @param channelId
	 *            ：渠道ID
	 * @param wsgKey
	 *            ：网关加密的key
	 * @param url
	 *            ：SwanLogServer的根地址
	 */
	public static void init(final Context context, long appkey,
			String channelId, String wsgKey, String url) {
		// The whole body is wrapped so that any failure is only logged; init never throws to its
		// caller.
		try {
			Logger.debug(context, TAG,
					"Start to init SwanSDK, appkey=%d, channelId=%s.", appkey,
					channelId);

			// init参数保存
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putLong(APPKEY, appkey);
			edit.putString(CHANNELID, channelId);
			edit.putString(WSG_KEY, wsgKey);
			edit.putString(LOG_SERVER_URL_KEY, url);
			// commit writes synchronously, so the values are on disk before the background task
			// starts and before any getter or report runs.
			edit.commit();

			// init加密组件
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						IInitializeComponent initializer = SecurityGuardManager
								.getInitializer();
						// A return value of 0 counts as success; any other value is logged as a
						// failure.
						if (initializer.initialize(context) == 0) {
							Logger.debug(context, TAG, "Success to init SwanSDK.");
						} else {
							Logger.error(TAG, "Failed to init SwanSDK.");
						}
					} catch (SecException e) {
						Logger.error(TAG, e, "Failed to init SwanSDK.");
					}
				}
			});
			// shutdown still lets the queued task run to completion and then releases the thread;
			// it accepts no further tasks.
			executor.shutdown();
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to init SwanSDK.");
		}
	}
    
	//得到Appkey
	public static long getAppkey(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		// This returns 0 when init has not stored an appkey yet, and that 0 is what every report
		// bean then carries.
		return sharedPreferences.getLong(APPKEY, DEFAULTAPPKEY);
	}
	
	//获得channelId
	public static String getChannelId(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		// If init never stored a channel id, this falls back to "swansdk", which register then
		// passes on.
		return sharedPreferences.getString(CHANNELID,
				DEFAULTCHANNELID);
	}
    /**
     * 数据上报
     * @param context  ：这个为全局上下文
     * @param reportName ：这个是上报服务的目录名字，和SwanLogServer提供的根目录拼装其相对应的url
     * @param bean ：这个一个上报时传递的数据模型
     */
	private static void report(final Context context, String reportName, Object bean) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		// url is declared outside the try so the catch can log it; it stays null if reading
		// preferences fails first.
		String url = null;
		try {
			url = sharedPreferences.getString(LOG_SERVER_URL_KEY, DEFAULTALIAS)
					+ reportName;

			// The bean's fields become the request parameters of the GET call below.
			Map<String, Object> params = MapUtil.entity2Map(bean);
			
			// The anonymous TypeToken captures the generic type CommonResponse<Result>, so
			// JsonCallBack can have Gson parse the response envelope.
			Type type = new TypeToken<CommonResponse<Result>>() {
			}.getType();
			
			// A final copy is needed because the anonymous callback can only capture final locals.
			final String logUrl = url;
			JsonCallBack<Result> callBack = new JsonCallBack<Result>(type) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonData, Result response) {

					Logger.debug(context, TAG, "Success to report to Swan-Log-Server, url=%s.", logUrl);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						Result errorResponse) {
					Logger.error(TAG, "Failed to report to Swan-Log-Server, url=%s.", logUrl);
				}
			};

			// The request is asynchronous and its outcome is only logged; callers of report get no
			// result.
			AsyncHttpUtil.getJson(context, url,
					params, callBack);
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to report to Swan-Log-Server, url=%s.", url);
		}
	}
    
	/**
	 * 设置可接收消息的时间段
	 * @param context ：全局上下文
	 * @param startHours ：开始的小时
	 * @param startMin：开始的分钟
	 * @param endHours ：结束的小时
	 * @param endMin：结束的分钟
	 */
	public static void setAvailableTime(Context context, int startHours,
			int startMin, int endHours, int endMin) {
		// The push library gets the receive window first, and the same four values are then
		// reported unchanged.
		TaobaoRegister.setAvailableTime(context, startHours, startMin,
				endHours, endMin);

		reportAvailableTime(context, startHours, startMin, endHours, endMin);
	}
    
	public static void reportAvailableTime(Context context, int startHours,
			int startMin, int endHours, int endMin) {
		// The registration id is read at report time, so its value depends on whether registration
		// has finished by then.
		String deviceToken = TaobaoRegister.getRegistrationId(context);
		long appKey = SwanManager.getAppkey(context);

		AvailableTimeRequestDataBean availableTimeRequestDataBean = new AvailableTimeRequestDataBean(
				appKey, deviceToken, startHours, startMin, endHours, endMin);

		report(context, "/report/device/availableTime",
				availableTimeRequestDataBean);
	}

	/**
	 * Unlike the tag and alias reports, the registration id here comes from the caller and is not
	 * read from TaobaoRegister.
	 */
	public static void reportDisRegister(Context context, String registrationId) {
		DisregisterRequestDataBean bean = new DisregisterRequestDataBean(
				SwanManager.getAppkey(context), registrationId);
		report(context, "/report/device/disregister", bean);

	}

	public static void reportRegister(Context context, String registrationId) {
		RegisterRequestDataBean bean = new RegisterRequestDataBean(
				SwanManager.getAppkey(context), registrationId);
		report(context, "/report/device/register", bean);

	}

	/**
	 * mytags is the comma-joined string built by updateTag.
	 */
	public static void reportUpdateTag(Context context, String mytags) {
		TagRequestDataBean bean = new TagRequestDataBean(
				SwanManager.getAppkey(context),
				TaobaoRegister.getRegistrationId(context), mytags);
		report(context, "/report/device/tag", bean);

	}

	public static void reportMsgArrive(Context context, long msgId,
			int msgType, String jobTag) {
		// This bean carries the appkey, message id, type and job tag, but no registration id.
		MsgArriveRequestDataBean bean = new MsgArriveRequestDataBean(
				SwanManager.getAppkey(context), msgId, msgType, jobTag);

		report(context, "/report/msg/msgArrive", bean);

	}

    public static void reportMsgOp(Context context, long msgId, int opType,
			Map<String, String> ext) {

		// When ext has no Job_Tag entry the job tag stays empty; ext {"Job_Tag":"a1"} reports
		// "a1".
		String jobTag = "";
		if (ext.get("Job_Tag") == null) {
			jobTag = "";
		} else {
			jobTag = ext.get("Job_Tag");
		}

		MsgOpRequestDataBean bean = new MsgOpRequestDataBean(
				SwanManager.getAppkey(context), msgId, opType, jobTag);

		report(context, "/report/msg/msgOp", bean);

	}

	public static void reportSetAlias(Context context, String alias) {

		BindRequestDataBean bean = new BindRequestDataBean(
				SwanManager.getAppkey(context),
				TaobaoRegister.getRegistrationId(context), alias);

		report(context, "/report/user/setAlias", bean);

	}

	public static void reportRemoveAlias(Context context, String alias) {
		UnBindRequestDataBean bean = new UnBindRequestDataBean(
				SwanManager.getAppkey(context),
				TaobaoRegister.getRegistrationId(context), alias);

		report(context, "/report/user/removeAlias", bean);

	}
    
	/**
	 * 设置绑定别名
	 * @param context ：全局上下文
	 * @param alias ：别名
	 * @param bindAlias：用户提供，结果回调
	 */
	public static void setAlias(Context context, String alias, IBindAlias bindAlias) {
		// The report and the stored alias do not wait for the bindAlias callback, so both happen
		// whatever the bind outcome is.
		TaobaoRegister.setAlias(context, alias, bindAlias);
		reportSetAlias(context, alias);
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		// The saved alias is the one removeAlias reports later.
		sharedPreferences.edit().putString(ALIAS, alias).commit();
	}
    
	public static String getAlia(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getString(ALIAS, DEFAULTALIAS);

	}

	public static void removeAlias(Context context, IBindAlias bindAlias) {
		// The alias reported is the one setAlias last saved, read from preferences after the
		// removal call is issued.
		TaobaoRegister.removeAlias(context, bindAlias);
		String alias = SwanManager.getAlia(context);
		reportRemoveAlias(context, alias);

	}

	public static boolean isRegistered(Context context) {
		return TaobaoRegister.isRegistered(context);

	}

	/**
	 * 是否开启debug
	 * @param context ：全局上下文
	 * @param isDebug ： 是否开启debug
	 * @param needFile：是否进行记录日志文件
	 */
	public static void setDebug(Context context, Boolean isDebug, Boolean needFile) {
		// The SDK logger and the push library take the same isDebug flag; needFile only reaches
		// the push library.
		Logger.setIsLogDebug(context, isDebug);
		TaobaoRegister.setDebug(context, isDebug, needFile);
	}
    
	/**
	 * 注册方法
	 * @param context ：全局上下文
	 * @param appKey ：appkey
	 * @param appSecret：app密码
	 */
	public static void register(Context context, String appKey, String appSecret) {
		// The channel id is the one init stored, or "swansdk" if none was stored.
		TaobaoRegister.register(context, appKey, appSecret,
				getChannelId(context));
	}

	public static void unRegister(Context context) {
		TaobaoRegister.unregister(context);
	}

	public static void setMode(Context context, SwanMode mode) {
		switch (mode) {
		case TEST:
			TaobaoRegister.setAgooMode(context, Mode.TEST);
			break;
		case PREVIEW:
			TaobaoRegister.setAgooMode(context, Mode.PREVIEW);
			break;
		// ONLINE and the default branch both select Mode.TAOBAO.
		case ONLINE:
			TaobaoRegister.setAgooMode(context, Mode.TAOBAO);
			break;
		default:
			TaobaoRegister.setAgooMode(context, Mode.TAOBAO);
			break;
		}
	}

	public static String getRegistrationId(Context context) {
		return TaobaoRegister.getRegistrationId(context);
	}
    
	public static void updateTag(Context context, Set<String> tags) {
		// The push library receives the set before the empty check, so a null or empty set is
		// still forwarded but never reported.
		TaobaoRegister.updateTag(context, tags);
		StringBuilder sbBuilder = new StringBuilder();

		if (tags == null || tags.iterator() == null
				|| !tags.iterator().hasNext()) {
			return;
		}

		for (String tag : tags) {
			sbBuilder.append(tag + ",");
		}
		// For {"a","b"} the builder holds "a,b,", and the next step drops the last character to
		// give "a,b". Tag order follows the set's iteration order.
		String mytags = sbBuilder.toString();
		// 去掉末尾多余的逗号
		mytags = mytags.substring(0, mytags.length() - 1);

		reportUpdateTag(context, mytags);

	}

}
