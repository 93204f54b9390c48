// Stand-in for the push client's service base (not served by any registry): an IntentService that
// hands each intent it is started with to onRegistered, onUnregistered or onError by its action and
// the extra "id", and any other intent to onMessage.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {
	public static final String ACTION_REGISTERED = "agoo.REGISTERED";
	public static final String ACTION_UNREGISTERED = "agoo.UNREGISTERED";
	public static final String ACTION_ERROR = "agoo.ERROR";
	public static final String EXTRA_ID = "id";

	public TaobaoBaseIntentService() {
		super("TaobaoBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		String id = intent.getStringExtra(EXTRA_ID);
		if (ACTION_REGISTERED.equals(action)) {
			onRegistered(this, id);
		} else if (ACTION_UNREGISTERED.equals(action)) {
			onUnregistered(this, id);
		} else if (ACTION_ERROR.equals(action)) {
			onError(this, id);
		} else {
			onMessage(this, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);
}
