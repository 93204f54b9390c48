/*
 * Tests that the library's push service base hands each push-client event to the app's subclass
 * and reports it to the log server. Registration and unregistration report the event's id as the
 * device token, errors are checked only for the app call, and a message is reported as arrived
 * only when its exts hold a numeric swanMsgId. Events are started directly through onStartCommand.
 * The app's calls go into a static queue that is cleared before each test, and reports are read
 * from a fresh server with SwanManagerTest's nextData.
 */
package com.brivovia.swan.service;

import static com.brivovia.swan.SwanManagerTest.APPKEY;
import static com.brivovia.swan.SwanManagerTest.WSG_KEY;
import static com.brivovia.swan.SwanManagerTest.nextData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.brivovia.swan.SwanManager;
import com.google.gson.JsonObject;
import com.taobao.agoo.TaobaoBaseIntentService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import swan.logserver.SwanLogServer;

@RunWith(RobolectricTestRunner.class)
public class SwanAbstractIntentServiceTest {
	/** The app's subclass: it notes each call. */
	public static class AppService extends SwanAbstractIntentService {
		/**
		 * Static so that the service instance Robolectric builds and the test see the same queue;
		 * being blocking, it lets the test wait for calls that may come from another thread.
		 */
		static final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

		@Override
		public void swanOnError(Context context, String registrationId) {
			// The parameter is named registrationId but holds the error event's id, for example
			// err9.
			calls.add("error:" + registrationId);
		}

		@Override
		public void swanOnRegistered(Context context, String registrationId) {
			calls.add("registered:" + registrationId);
		}

		@Override
		public void swanOnMessage(Context context, Intent intent) {
			calls.add("message:" + intent.getStringExtra("body"));
		}

		@Override
		public void swanOnUnregistered(Context context, String registrationId) {
			calls.add("unregistered:" + registrationId);
		}
	}

	private SwanLogServer server;
	private AppService service;

	@Before
	public void setUp() throws Exception {
		server = new SwanLogServer(WSG_KEY);
		// init runs before the service starts, so reports carry APPKEY and go to this test's
		// server.
		SwanManager.init(RuntimeEnvironment.getApplication(), APPKEY, "channel1", WSG_KEY, server.url());
		// The queue is static and outlives each test, so it must be emptied here.
		AppService.calls.clear();
		service = Robolectric.setupService(AppService.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void start(String action, String id) {
		service.onStartCommand(new Intent(action).putExtra(TaobaoBaseIntentService.EXTRA_ID, id), 0, 1);
	}

	private void message(String body) {
		// Any action other than the three push-client ones is handled as a message, and the app
		// receives the raw body.
		service.onStartCommand(new Intent("message").putExtra("body", body), 0, 1);
	}

	private void assertCall(String call) throws InterruptedException {
		// Waits up to five seconds; a null from poll then fails the comparison.
		assertEquals(call, AppService.calls.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void registrationEventsCallTheAppAndReport() throws Exception {
		start(TaobaoBaseIntentService.ACTION_REGISTERED, "rid1");
		assertCall("registered:rid1");
		// The report carries the event's id as deviceToken and the app key from init.
		JsonObject data = nextData(server, "/report/device/register");
		assertEquals(APPKEY, data.get("appKey").getAsLong());
		assertEquals("rid1", data.get("deviceToken").getAsString());

		start(TaobaoBaseIntentService.ACTION_UNREGISTERED, "rid1");
		assertCall("unregistered:rid1");
		// Unregistration reports to the disregister path with the same id.
		assertEquals("rid1", nextData(server, "/report/device/disregister").get("deviceToken").getAsString());

		start(TaobaoBaseIntentService.ACTION_ERROR, "err9");
		assertCall("error:err9");
	}

	@Test
	public void messageWithSwanMsgIdReportsItsArrival() throws Exception {
		String body = "{\"exts\":{\"swanMsgId\":\"42\",\"swanMsgType\":\"3\",\"Job_Tag\":\"job1\"}}";
		message(body);
		assertCall("message:" + body);
		JsonObject data = nextData(server, "/report/msg/msgArrive");
		// swanMsgId and swanMsgType arrive as strings in exts and are reported as the numbers 42
		// and 3, with Job_Tag as jobTag.
		assertEquals(42L, data.get("msgId").getAsLong());
		assertEquals(3, data.get("msgType").getAsInt());
		assertEquals("job1", data.get("jobTag").getAsString());
	}

	@Test
	public void messagesWithoutANumericSwanMsgIdAreNotReported() throws Exception {
		// The four messages are an empty body, one with no swanMsgId, one with a non-numeric id,
		// and one with 7; all of them reach the app, but only the last is reported.
		message("");
		message("{\"exts\":{\"swanMsgType\":\"3\"}}");
		message("{\"exts\":{\"swanMsgId\":\"x1\"}}");
		message("{\"exts\":{\"swanMsgId\":\"7\"}}");
		// Only the first three app calls are checked; the fourth stays in the queue until the next
		// setUp clears it.
		assertCall("message:");
		assertCall("message:{\"exts\":{\"swanMsgType\":\"3\"}}");
		assertCall("message:{\"exts\":{\"swanMsgId\":\"x1\"}}");
		// The only arrival report is for 7, and the short take after it shows that the other three
		// sent none.
		assertEquals(7L, nextData(server, "/report/msg/msgArrive").get("msgId").getAsLong());
		assertNull(server.take(300));
	}
}
