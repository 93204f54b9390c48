/*
 * Runs one full session of the library under Robolectric. It configures and registers through
 * SwanManager, then starts the app's push service with the intents the push client would send, and
 * after each step prints the report the log server received. register comes first so that
 * getRegistrationId has an id to put in the service intents. The main looper is idled at the end
 * so that answers to the app's own calls are delivered before the server stops.
 */
package com.brivovia.swan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivovia.swan.enums.SwanMode;
import com.brivovia.swan.service.SwanAbstractIntentService;
import com.taobao.agoo.TaobaoBaseIntentService;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import swan.logserver.SwanLogServer;

/**
 * An app using the library against the stand-in log server; it also plays the push client's events.
 * Run with: mvn test -Dtest=SwanExample
 */
@RunWith(RobolectricTestRunner.class)
public class SwanExample {

	/** The app's push service. */
	public static class ExampleService extends SwanAbstractIntentService {
		@Override
		public void swanOnError(Context context, String errorId) {
			System.out.println("app: error " + errorId);
		}

		@Override
		public void swanOnRegistered(Context context, String registrationId) {
			System.out.println("app: registered " + registrationId);
		}

		@Override
		public void swanOnMessage(Context context, Intent intent) {
			// Only the raw body is printed; the arrival report that the next printReport shows
			// comes from the base class, not from this override.
			System.out.println("app: message " + intent.getStringExtra("body"));
		}

		@Override
		public void swanOnUnregistered(Context context, String registrationId) {
			System.out.println("app: unregistered " + registrationId);
		}
	}

	private SwanLogServer server;

	/** Prints the next report that the log server got. */
	private void printReport() throws InterruptedException {
		// take waits up to the given timeout, so a printed null means no report came in that time.
		System.out.println("log server got: " + server.take(5000));
	}

	@Test
	public void run() throws Exception {
		// Sends Android log output, including the library's debug lines switched on below, to
		// standard output.
		ShadowLog.stream = System.out;
		// The same key name is passed to init below; the server reads the encrypted reports with
		// it.
		server = new SwanLogServer("exampleKey");
		Context context = RuntimeEnvironment.getApplication();

		// Debug is switched on before init so that init's own log lines appear; SwanManagerTest
		// shows that nothing is logged when debug is off at init.
		SwanManager.setDebug(context, true, false);
		SwanManager.init(context, 10001L, "exampleChannel", "exampleKey", server.url());
		SwanManager.setMode(context, SwanMode.TEST);
		// Registration takes effect at once here, so the next line can already read the id.
		SwanManager.register(context, "exampleAppKey", "exampleSecret");
		String registrationId = SwanManager.getRegistrationId(context);
		System.out.println("isRegistered=" + SwanManager.isRegistered(context) + ", registrationId=" + registrationId);

		ExampleService service = Robolectric.setupService(ExampleService.class);
		// Plays the registration event; the service calls swanOnRegistered and reports the id as
		// the device token.
		service.onStartCommand(new Intent(TaobaoBaseIntentService.ACTION_REGISTERED)
				.putExtra(TaobaoBaseIntentService.EXTRA_ID, registrationId), 0, 1);
		printReport();
		// The exts hold a numeric swanMsgId, so this message is reported as arrived; 5001 and
		// spring-sale match the reportMsgOp call below.
		service.onStartCommand(new Intent("message").putExtra("body",
				"{\"exts\":{\"swanMsgId\":\"5001\",\"swanMsgType\":\"1\",\"Job_Tag\":\"spring-sale\"}}"), 0, 2);
		printReport();

		SwanManager.setAlias(context, "user-42", null);
		printReport();
		// A TreeSet iterates in sorted order, and SwanManagerTest shows that the joined tags
		// follow that order, so this reports beta,vip.
		SwanManager.updateTag(context, new TreeSet<String>(Arrays.asList("vip", "beta")));
		printReport();
		// The window runs from 8:00 to 22:30, given as four separate hour and minute values.
		SwanManager.setAvailableTime(context, 8, 0, 22, 30);
		printReport();
		// Job_Tag in the ext map becomes the report's jobTag, and 2 is passed as the operation
		// type unchanged.
		SwanManager.reportMsgOp(context, 5001L, 2, Collections.singletonMap("Job_Tag", "spring-sale"));
		printReport();
		// The report carries the alias kept from the setAlias call, user-42.
		SwanManager.removeAlias(context, null);
		printReport();
		SwanManager.unRegister(context);
		// registrationId was read before unRegister, after which getRegistrationId answers null,
		// so the saved value is sent.
		service.onStartCommand(new Intent(TaobaoBaseIntentService.ACTION_UNREGISTERED)
				.putExtra(TaobaoBaseIntentService.EXTRA_ID, registrationId), 0, 3);
		printReport();

		// The answers to the app's own calls come back on the main looper.
		for (int i = 0; i < 20; i++) {
			// Twenty rounds 50 ms apart give the background answers about a second to be posted
			// and run.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Stopped last, after the answers have had time to arrive.
		server.stop();
	}
}
