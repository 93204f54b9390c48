// Stand-in for the push client (not served by any registry). It keeps what it is told on the device,
// in the shared preferences "agoo": the registration id that register makes (with its channel) and
// unregister drops, alias, tags, quiet hours, mode and debug, and answers from them. It reaches no
// push server.
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.android.agoo.client.Mode;

public class TaobaoRegister {
	public static final String PREFERENCES = "agoo";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void register(Context context, String appKey, String appSecret, String channel) {
		if (getRegistrationId(context) == null) {
			prefs(context).edit().putString("registrationId", UUID.randomUUID().toString().replace("-", ""))
					.putString("channel", channel).commit();
		}
	}

	public static void unregister(Context context) {
		prefs(context).edit().remove("registrationId").commit();
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context) != null;
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("registrationId", null);
	}

	public static void setAlias(Context context, String alias, IBindAlias bindAlias) {
		if (!isRegistered(context)) {
			if (bindAlias != null) {
				bindAlias.onFailure("not registered");
			}
			return;
		}
		prefs(context).edit().putString("alias", alias).commit();
		if (bindAlias != null) {
			bindAlias.onSuccess();
		}
	}

	public static void removeAlias(Context context, IBindAlias bindAlias) {
		prefs(context).edit().remove("alias").commit();
		if (bindAlias != null) {
			bindAlias.onSuccess();
		}
	}

	public static void updateTag(Context context, Set<String> tags) {
		prefs(context).edit().putStringSet("tags", tags == null ? new HashSet<String>() : tags).commit();
	}

	public static void setAvailableTime(Context context, int startHours, int startMin, int endHours, int endMin) {
		prefs(context).edit().putString("availableTime",
				String.format("%02d:%02d-%02d:%02d", startHours, startMin, endHours, endMin)).commit();
	}

	public static void setAgooMode(Context context, Mode mode) {
		prefs(context).edit().putString("mode", mode.name()).commit();
	}

	public static void setDebug(Context context, boolean isDebug, boolean needFile) {
		prefs(context).edit().putBoolean("debug", isDebug).putBoolean("debugFile", needFile).commit();
	}
}
