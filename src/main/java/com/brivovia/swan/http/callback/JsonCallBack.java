/*
 * Response handler that uses Gson to parse a JSON body into a CommonResponse of the Type given to
 * its constructor, then returns what getData yields. A blank body or a Gson parse exception gives
 * null, so callbacks receive null instead of an error.
 */
package com.brivovia.swan.http.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.brivovia.swan.http.response.CommonResponse;

import java.lang.reflect.Type;

public abstract class JsonCallBack<T> extends BaseJsonHttpResponseHandler<T> {
	private Type type;

	public JsonCallBack(Type type) {
		super();
		this.type = type;
	}

	@Override
	public T parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		if (rawJsonData != null && !rawJsonData.trim().equals("")) {
			Log.i("test", rawJsonData);
			
			CommonResponse<T> base = null;
			
			
			try {

				base = new Gson().fromJson(rawJsonData, type);
				
				
			} catch (Exception e) {
				return null;
			}
			
			return base.getData();
		} else {
			return null;
		}
	}
}
