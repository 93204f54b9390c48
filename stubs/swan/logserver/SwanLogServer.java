// Stand-in for the SwanLogServer: an HTTP server on a loopback port that takes each POST under
// /report/, decrypts its body with the key name it shares with the app, keeps path, body and JSON for
// its caller, and answers {"data":{"success":true}}, or false (JSON kept as null) where the body does
// not decrypt or parse.
package swan.logserver;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public class SwanLogServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** One report as the server got it. */
	public static class Report {
		public final String path;
		public final String body;
		public final JsonObject json;

		Report(String path, String body, JsonObject json) {
			this.path = path;
			this.body = body;
			this.json = json;
		}

		@Override
		public String toString() {
			return path + " " + json;
		}
	}

	private final HttpServer server;
	private final BlockingQueue<Report> reports = new LinkedBlockingQueue<Report>();

	public SwanLogServer(final String keyName) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/report/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// A body that does not decrypt or parse is kept with json null.
				JsonObject json = null;
				if ("POST".equals(exchange.getRequestMethod())) {
					String body = new String(readAll(exchange.getRequestBody()), UTF8);
					try {
						Cipher cipher = SecurityGuardManager.cipher(Cipher.DECRYPT_MODE, keyName);
						String text = new String(cipher.doFinal(Base64.getDecoder().decode(body)), UTF8);
						json = JsonParser.parseString(text).getAsJsonObject();
					} catch (Exception e) {
						json = null;
					}
					reports.add(new Report(exchange.getRequestURI().getPath(), body, json));
				}
				boolean success = json != null;
				byte[] answer = ("{\"data\":{\"success\":" + success + "}}").getBytes(UTF8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	/** The root url that the app hands to init. */
	public String url() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
	}

	/** The next report, waiting up to timeoutMillis; null if none came. */
	public Report take(long timeoutMillis) throws InterruptedException {
		return reports.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		server.stop(0);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
