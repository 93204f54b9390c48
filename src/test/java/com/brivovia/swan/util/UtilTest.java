/*
 * Unit tests for the shared helpers. They cover SignUtil's signature, IdGenerator's ids built from
 * the time and a wrapping counter, Logger's debug gating and its tolerance of format strings that
 * do not fit, and JsonCallBack's reading of an answer's data. Logger's output is read through
 * ShadowLog, hence the Robolectric runner.
 */
package com.brivovia.swan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brivovia.swan.bean.Result;
import com.brivovia.swan.http.callback.JsonCallBack;
import com.brivovia.swan.http.response.CommonResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void computeSignHashesCallerSortedPairsAndKey() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("p", 2);
		params.put("a", "1");
		// MD5 of "ca=1p=2k" and of "ck"
		assertEquals("8340d21fcfc7aa4b5b018ad6ba8f45b8", SignUtil.computeSign("c", "k", params));
		// A null map is allowed and adds nothing between the first argument and the key.
		assertEquals("d5a5b3dd1ccb90d30360f0c068fd43fc", SignUtil.computeSign("c", "k", null));
		// An empty first argument is refused rather than hashed.
		assertThrows(IllegalArgumentException.class, () -> SignUtil.computeSign("", "k", params));
	}

	@Test
	public void idGeneratorCountsFromOneToNineThousandNineHundredNinetyNine() {
		// The counter is set at the point where it wraps. The id is the time in ms times 10000
		// plus the counter: at 1000 ms with counter 9999 the id is 10009999, and the next id ends
		// in 1, not 0.
		IdGenerator.mCacheInt.set(9999);
		long before = System.currentTimeMillis();
		long id = IdGenerator.getBigIntId();
		assertEquals(9999, id % 10000);
		assertTrue(id / 10000 >= before && id / 10000 <= System.currentTimeMillis());
		assertEquals(1, IdGenerator.getBigIntId() % 10000);

		long base = System.currentTimeMillis() / 10000;
		// After the two ids above the counter stands at 2; taking it off should leave the time
		// divided by 10000, between the values read around the call.
		int intId = IdGenerator.getIntId() - 2;
		assertTrue(intId >= base && intId <= System.currentTimeMillis() / 10000);
	}

	@Test
	public void loggerLogsErrorsAlwaysDebugOnlyWithTheFlagAndSurvivesBadFormats() {
		// Neither debug call logs, because the debug flag was never set here; the null context
		// does not make the second call fail.
		Logger.debug(RuntimeEnvironment.getApplication(), "T", "debug %s", "x");
		Logger.debug(null, "T", "debug with no context");
		// A format that does not fit its arguments is logged as the raw format string instead of
		// throwing.
		Logger.error("T", "error %d", "not a number");
		// A lone % with no arguments is also logged as written.
		Logger.error("T", "100%");
		assertEquals(2, ShadowLog.getLogsForTag("T").size());
		assertEquals("error %d", ShadowLog.getLogsForTag("T").get(0).msg);
		assertEquals("100%", ShadowLog.getLogsForTag("T").get(1).msg);
	}

	@Test
	public void jsonCallBackReadsTheDataOfTheAnswer() throws Throwable {
		// The anonymous TypeToken subclass keeps the full CommonResponse<Result> type, so Gson can
		// decode data as a Result.
		JsonCallBack<Result> callBack = new JsonCallBack<Result>(new TypeToken<CommonResponse<Result>>() {
		}.getType()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Result response) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Result errorResponse) {
			}
		};
		// The returned value is the decoded data object, not the envelope.
		assertTrue(callBack.parseResponse("{\"data\":{\"success\":true}}", false).success);
		// Blank and cut-off JSON both give null instead of throwing.
		assertNull(callBack.parseResponse("  ", false));
		assertNull(callBack.parseResponse("{\"data\":", false));
	}
}
