// Stand-in for the beacon server, which can't be had here: a small working replacement that keeps
// accounts while it runs and takes the app's form POSTs at /validate, /subscribe and /beacon (the
// app's strings httpauthPage, httpPage and httpBeacon). Answers are fields split by '|', the first
// a status (below 0 = refused).
// It speaks HTTPS with the self-signed certificate for localhost in stubs/server/localhost.p12
// (password geodeserver), which the host trusts (pom.xml: javax.net.ssl.trustStore).
// Run from the project's folder: java stubs/server/geodeserver/GeodeServer.java [port]
// (the app's httpurl names port 8765)
package geodeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GeodeServer {

	private static final String KEYSTORE = "stubs/server/localhost.p12";
	private static final char[] KEYSTORE_PASSWORD = "geodeserver".toCharArray();

	private final HttpsServer server;
	private final Map<String, String> passwords = new ConcurrentHashMap<>();
	private int nextAccount = 1001;
	public final List<Map<String, String>> beacons = Collections.synchronizedList(new ArrayList<>());

	public GeodeServer(int port) throws IOException, GeneralSecurityException {
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/validate", ex -> answer(ex, validate(form(ex))));
		server.createContext("/subscribe", ex -> answer(ex, subscribe(form(ex))));
		server.createContext("/beacon", ex -> answer(ex, beacon(form(ex))));
		server.start();
	}

	public static SSLContext tls() throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, KEYSTORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(managers.getKeyManagers(), null, null);
		return tls;
	}

	public void stop() {
		server.stop(0);
	}

	private String validate(Map<String, String> f) {
		return known(f.get("username"), f.get("password")) ? "0|valid|" : "-1|invalid|";
	}

	private synchronized String subscribe(Map<String, String> f) {
		String name = f.getOrDefault("username", "");
		boolean free = !name.isEmpty() && !passwords.containsKey(name);
		if ("check".equals(f.get("action"))) {
			return free ? "0|available|" : "-1|taken|";
		}
		String password = f.getOrDefault("password", "");
		if (!"subscribe".equals(f.get("action")) || !free || password.isEmpty()) {
			return "-1|-1|refused|";
		}
		int account = nextAccount++;
		passwords.put(name, password);
		return "0|" + account + "|created|";
	}

	private String beacon(Map<String, String> f) {
		if (!known(f.get("hfName"), f.get("hfPassword"))) {
			return "-1|unknown user|";
		}
		beacons.add(f);
		System.out.println("beacon " + f);
		return "0|received|";
	}

	private boolean known(String name, String password) {
		return name != null && password != null && password.equals(passwords.get(name));
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> fields = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	public static void answer(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new GeodeServer(port);
		System.out.println("GeodeServer listening on https://localhost:" + port);
	}
}
