/*
 * Robolectric tests of SwanManager against a log server started fresh for each test. They check
 * the settings that init keeps, the debug and mode values written to the push client's
 * preferences, registration, and each report's path, data and outer fields. Reports are taken from
 * the server's queue in arrival order. Answers that come back asynchronously are awaited by idling
 * the main looper until a log line appears. APPKEY, WSG_KEY and nextData are also imported by
 * SwanAbstractIntentServiceTest, so changing them affects it too.
 */
package com.brivovia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brivovia.swan.enums.SwanMode;
import com.google.gson.JsonObject;
import com.taobao.agoo.TaobaoRegister;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import swan.logserver.SwanLogServer;

@RunWith(RobolectricTestRunner.class)
public class SwanManagerTest {
	/**
	 * 23456 also appears in the init log line expected in
	 * setDebugTurnsTheLibraryAndPushClientLogOnAndOff.
	 */
	public static final long APPKEY = 23456L;
	/**
	 * The key name given to both the server and init; reports are encrypted under it and read back
	 * with it.
	 */
	public static final String WSG_KEY = "wsgKey";

	private final Context context = RuntimeEnvironment.getApplication();
	private SwanLogServer server;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, so reports left over from one test never reach the next
		// test's take.
		server = new SwanLogServer(WSG_KEY);
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included.
		server.stop();
	}

	/**
	 * init comes before register so that the push client registers with channel1 rather than the
	 * swansdk channel it gets when register runs without init.
	 */
	private String initAndRegister(String wsgKey) {
		SwanManager.init(context, APPKEY, "channel1", wsgKey, server.url());
		SwanManager.register(context, "ak", "secret");
		return SwanManager.getRegistrationId(context);
	}

	/** The next report's data, checked to have come to path. */
	public static JsonObject nextData(SwanLogServer server, String path) throws InterruptedException {
		// take returns null when nothing arrives in time, hence the assertNotNull before any field
		// is read.
		SwanLogServer.Report report = server.take(5000);
		assertNotNull("no report to " + path, report);
		assertEquals(path, report.path);
		// Only the data object is returned; tests that need the client block or id take the report
		// themselves.
		return report.json.getAsJsonObject("data");
	}

	/** Idles the main looper, where answers are handed to the callback, until text is logged. */
	static void awaitLog(String text) throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds; idling runs the posted callbacks that
		// write the log lines.
		for (int i = 0; i < 100 && !logged(text); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked again after the loop so that a timeout fails with the missing text in its
		// message.
		assertTrue("not logged: " + text, logged(text));
	}

	static boolean logged(String text) {
		// A substring match is enough, so text may be only part of a longer log message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private SharedPreferences pushClient() {
		// The push client keeps its settings in these preferences; reading them shows what
		// SwanManager passed on.
		return context.getSharedPreferences(TaobaoRegister.PREFERENCES, Context.MODE_PRIVATE);
	}

	@Test
	public void initKeepsSettingsAndInitialisesTheSecurityComponent() throws Exception {
		SwanManager.setDebug(context, true, false);
		// The threads that were alive before init, so that the loop below checks only the threads
		// that init started.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		SwanManager.init(context, APPKEY, "channel1", WSG_KEY, server.url());
		assertEquals(APPKEY, SwanManager.getAppkey(context));
		assertEquals("channel1", SwanManager.getChannelId(context));
		// Awaited rather than checked at once, because this line may only be logged once the main
		// looper runs.
		awaitLog("Success to init SwanSDK.");
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				// Each new thread gets at most 5 s to finish before its isAlive check.
				thread.join(5000);
				assertFalse("init left " + thread + " running", thread.isAlive());
			}
		}
	}

	@Test
	public void setDebugTurnsTheLibraryAndPushClientLogOnAndOff() throws Exception {
		SwanManager.setDebug(context, false, false);
		SwanManager.init(context, APPKEY, "channel1", WSG_KEY, server.url());
		// With debug off, the init line must be missing right away, with no waiting.
		assertFalse(logged("Start to init SwanSDK"));
		// The default is true, so this passes only if false was actually written.
		assertFalse(pushClient().getBoolean("debug", true));

		SwanManager.setDebug(context, true, true);
		SwanManager.init(context, APPKEY, "channel1", WSG_KEY, server.url());
		awaitLog("Start to init SwanSDK, appkey=23456, channelId=channel1.");
		// The default is false, so only a stored true passes.
		assertTrue(pushClient().getBoolean("debug", false));
	}

	@Test
	public void setModeSetsThePushClientMode() {
		SwanManager.setMode(context, SwanMode.TEST);
		assertEquals("TEST", pushClient().getString("mode", null));
		SwanManager.setMode(context, SwanMode.PREVIEW);
		assertEquals("PREVIEW", pushClient().getString("mode", null));
		SwanManager.setMode(context, SwanMode.ONLINE);
		// ONLINE is stored under a different mode name, unlike TEST and PREVIEW, which keep their
		// own names.
		assertEquals("TAOBAO", pushClient().getString("mode", null));
	}

	@Test
	public void registerUsesTheStoredChannelAndUnRegisterDropsTheId() {
		// Without init no channel is kept, so the push client receives swansdk.
		SwanManager.register(context, "ak", "secret");
		assertEquals("swansdk", pushClient().getString("channel", null));
		assertTrue(SwanManager.isRegistered(context));
		assertNotNull(SwanManager.getRegistrationId(context));

		SwanManager.unRegister(context);
		assertFalse(SwanManager.isRegistered(context));
		assertNull(SwanManager.getRegistrationId(context));

		// After unRegister the push client makes a new id and stores the channel that init kept.
		initAndRegister(WSG_KEY);
		assertEquals("channel1", pushClient().getString("channel", null));
	}

	@Test
	public void setAliasReportsAnEncryptedRequestThatTheServerAnswers() throws Exception {
		SwanManager.setDebug(context, true, false);
		String registrationId = initAndRegister(WSG_KEY);
		SwanManager.setAlias(context, "alice", null);

		// The report is sent in the background, so the queue is read with a timeout.
		SwanLogServer.Report report = server.take(5000);
		assertEquals("/report/user/setAlias", report.path);
		JsonObject data = report.json.getAsJsonObject("data");
		assertEquals(APPKEY, data.get("appKey").getAsLong());
		assertEquals(registrationId, data.get("deviceToken").getAsString());
		assertEquals("alice", data.get("alias").getAsString());
		JsonObject client = report.json.getAsJsonObject("client");
		assertEquals(registrationId, client.get("dt").getAsString());
		assertEquals("channel1", client.get("ttid").getAsString());
		assertFalse(report.json.get("id").getAsString().isEmpty());
		// The alias is also kept locally and read back through getAlia.
		assertEquals("alice", SwanManager.getAlia(context));
		// The success line follows the server's answer, which reaches the callback through the
		// main looper.
		awaitLog("Success to report to Swan-Log-Server, url=" + server.url() + "/report/user/setAlias.");
	}

	@Test
	public void removeAliasReportsTheKeptAlias() throws Exception {
		initAndRegister(WSG_KEY);
		SwanManager.setAlias(context, "bob", null);
		// Takes the setAlias report so that the next take sees removeAlias.
		nextData(server, "/report/user/setAlias");
		SwanManager.removeAlias(context, null);
		// removeAlias is given no alias, so bob must come from the copy kept by setAlias.
		assertEquals("bob", nextData(server, "/report/user/removeAlias").get("alias").getAsString());
	}

	@Test
	public void setAvailableTimeReportsTheWindow() throws Exception {
		String registrationId = initAndRegister(WSG_KEY);
		// Window 08:30 to 22:15; each part is reported as a number of its own.
		SwanManager.setAvailableTime(context, 8, 30, 22, 15);
		JsonObject data = nextData(server, "/report/device/availableTime");
		assertEquals(registrationId, data.get("deviceToken").getAsString());
		assertEquals(8, data.get("startHours").getAsInt());
		assertEquals(30, data.get("startMin").getAsInt());
		assertEquals(22, data.get("endHours").getAsInt());
		assertEquals(15, data.get("endMin").getAsInt());
	}

	@Test
	public void updateTagReportsJoinedTagsButNotAnEmptySet() throws Exception {
		initAndRegister(WSG_KEY);
		// An empty set and a null set send nothing; only the third call reports.
		SwanManager.updateTag(context, Collections.<String>emptySet());
		SwanManager.updateTag(context, null);
		SwanManager.updateTag(context, new TreeSet<String>(java.util.Arrays.asList("b", "a")));
		// The TreeSet iterates b and a as a then b, and that order is joined.
		assertEquals("a,b", nextData(server, "/report/device/tag").get("tags").getAsString());
		// A short wait with nothing arriving shows that the empty and null calls really sent no
		// report.
		assertNull(server.take(300));
	}

	@Test
	public void reportMsgOpTakesTheJobTagFromExt() throws Exception {
		initAndRegister(WSG_KEY);
		Map<String, String> ext = new HashMap<String, String>();
		ext.put("Job_Tag", "job7");
		SwanManager.reportMsgOp(context, 99L, 2, ext);
		JsonObject data = nextData(server, "/report/msg/msgOp");
		assertEquals(99L, data.get("msgId").getAsLong());
		assertEquals(2, data.get("opType").getAsInt());
		assertEquals("job7", data.get("jobTag").getAsString());

		// Without Job_Tag the report carries an empty jobTag, not null and not a missing key.
		SwanManager.reportMsgOp(context, 100L, 1, new HashMap<String, String>());
		assertEquals("", nextData(server, "/report/msg/msgOp").get("jobTag").getAsString());
	}

	@Test
	public void failedEncryptionPostsAnEmptyBody() throws Exception {
		initAndRegister("");
		SwanManager.setAlias(context, "carol", null);
		SwanLogServer.Report report = server.take(5000);
		assertEquals("/report/user/setAlias", report.path);
		// When encryption fails the report is still posted to the same path, with an empty body,
		// and the failure is logged.
		assertEquals("", report.body);
		awaitLog("Failed to encrypt reportContent.");
	}
}
