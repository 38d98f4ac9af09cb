package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the studio's ad server, which can't be had here: a small HTTP server on a free
 * loopback port that answers the RPC client from its data file stubs/adserver/ads.json (whose
 * ${server} is its own address), serves the images beside it, and records each call that it
 * receives, printing the install and click reports.
 */
public class AdServer {
	static final File DIR = new File("stubs/adserver");

	/** The answers; a caller may change them before the app asks. */
	public final JSONObject data;
	/** Each call received, as its path and form. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/** The ads package is answered only once this is open. */
	public volatile CountDownLatch gate = new CountDownLatch(0);

	private final HttpServer server;
	public final String address;

	public AdServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getAddress().getPort();
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "ads.json").toPath()),
				StandardCharsets.UTF_8).replace("${server}", address));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	private void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		received.add(path + " " + form);
		byte[] body;
		if (path.equals("/ads/getGameBannerAds")) {
			gate.await();
			body = data.getJSONObject("ads").toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/gamebox/getGameAds")) {
			String key = form.contains("isPortrait=true") ? "portrait" : "landscape";
			body = data.getJSONObject("gameAds").getJSONObject(key).toString()
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/ads/submitInstall") || path.equals("/ads/submitClick")) {
			System.out.println("[ad server] " + path + " " + form);
			body = "{}".getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith(".png") && new File(DIR, path).isFile()) {
			body = Files.readAllBytes(new File(DIR, path).toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream output = exchange.getResponseBody();
		output.write(body);
		output.close();
	}

	public void stop() {
		server.stop(0);
	}
}
