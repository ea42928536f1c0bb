/*
 * Stand-in for the site's API server (https:// + site_api_host), for the tests and the start
 * command. It serves stubs/api-data.json over HTTPS on 127.0.0.1:443 with the keystore that the
 * build makes; stubs/hosts points site_api_host at this machine.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiStub {

	private static HttpsServer server;
	private static JSONArray locations;

	/** Starts the server once; later calls leave it running. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		locations = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "api-data.json")),
				StandardCharsets.UTF_8)).getJSONArray("locations");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ApiStub::handle);
		server.start();
	}

	/** Stops the server, so that the app's requests fail. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String query = exchange.getRequestURI().getQuery();
		try {
			JSONObject location = path.length == 3 ? findLocation(path[2]) : null;
			if (path.length == 3 && path[1].equals("images") && path[2].endsWith(".png")
					&& findDeal(exchange.getRequestURI().getPath()) != null) {
				send(exchange, 200, "image/png", image(path[2]));
			} else if (query == null || !query.startsWith("key=")) {
				send(exchange, 403, "text/plain", "missing api key".getBytes(StandardCharsets.UTF_8));
			} else if (path.length == 2 && path[1].equals("locations")) {
				JSONArray data = new JSONArray();
				for (int i = 0; i < locations.length(); i++) {
					JSONObject loc = locations.getJSONObject(i);
					data.put(new JSONObject().put("city", loc.getString("city")).put("namespace", loc.getString("namespace")));
				}
				sendData(exchange, data);
			} else if (path.length == 3 && path[1].equals("deals") && location != null) {
				sendData(exchange, location.getJSONArray("deals"));
			} else if (path.length == 3 && path[1].equals("featured") && location != null) {
				JSONArray data = new JSONArray();
				JSONArray deals = location.getJSONArray("deals");
				for (int i = 0; i < deals.length(); i++) {
					if (deals.getJSONObject(i).getString("namespace").equals(location.getString("featured"))) {
						data.put(deals.getJSONObject(i));
					}
				}
				sendData(exchange, data);
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JSONObject findLocation(String namespace) throws Exception {
		for (int i = 0; i < locations.length(); i++) {
			if (locations.getJSONObject(i).getString("namespace").equals(namespace)) {
				return locations.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject findDeal(String imagePath) throws Exception {
		for (int i = 0; i < locations.length(); i++) {
			JSONArray deals = locations.getJSONObject(i).getJSONArray("deals");
			for (int j = 0; j < deals.length(); j++) {
				if (deals.getJSONObject(j).getString("deal_image").endsWith(imagePath)) {
					return deals.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** A small PNG in a colour of the image's own name. */
	private static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				img.setRGB(x, y, name.hashCode() & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void sendData(HttpExchange exchange, JSONArray data) throws Exception {
		send(exchange, 200, "application/json",
				new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
