/*
 * STAND-IN FOR THE APP'S BACKEND.
 *
 * This is not the app's server and holds none of its logic: it answers every request with a
 * response file written by hand, so that code paths which go through HttpApi / NetManager /
 * FangHttpApi can be run (e.g. under Robolectric) without the real backend.
 *
 * It listens on this machine only, on the loopback address that the hosts file gives api.example
 * (127.0.0.1 in stubs/hosts):
 *   - HTTPS on port 443 (api.example and the other https hosts),
 *   - HTTP  on port 80  (cloud.example, chat.client.example, trains.home.example, ...).
 * The app's host names are mapped to 127.0.0.1 by the hosts file stubs/hosts, used through
 * -Djdk.net.hosts.file=stubs/hosts. For TLS a self-signed key whose certificate names every host
 * the app uses (SAN dns entries) is generated with the JDK's keytool into target/standin.jks
 * (password "standin") when it is missing; the same file is the client JVM's trust store through
 * -Djavax.net.ssl.trustStore=target/standin.jks -Djavax.net.ssl.trustStorePassword=standin
 * (so call start() before the JVM's first TLS connection: the JDK reads its trust store once).
 *
 * Response files: one flat folder, stubs/responses/. The file for a request is
 *
 *     <host><path>[__<messagename>].xml      (served as text/xml; charset=utf-8)
 *  or <host><path>[__<messagename>].json     (served as application/json; charset=utf-8)
 *
 * where <host> is the Host header without port, <path> the decoded request path, "__<messagename>"
 * is added only when the request has a "messagename" parameter (query string or url-encoded form
 * body), and every character other than A-Z a-z 0-9 . - _ (every '/' in particular) is replaced by
 * '_'. The .xml file is tried first, then .json; when neither exists the answer is 404.
 * When one path answers differently by a query parameter, a file <name>__<key>=<value>.xml/.json
 * (same character rule, '=' becomes '_') is taken first for the first query parameter that has
 * one, e.g. api.example_KFYAPI_OrderService_getConfig.do__configType_3.json for ?configType=3;
 * the request's "sfut" header (the signed-in user) is tried last the same way, as sfut=<value>.
 * Examples:
 *   GET https://api.example/xf/xft/AppXftStatic/GetAppStatistics?newcode=1&wirelesscode=...
 *       -> stubs/responses/api.example_xf_xft_AppXftStatic_GetAppStatistics.xml
 *   GET http://cloud.example/http/sfservice.jsp?city=...&messagename=esf_DealChartData&...
 *       -> stubs/responses/cloud.example_http_sfservice.jsp__esf_DealChartData.xml
 * Files are read on every request, so they can be edited while the stand-in runs.
 *
 * Every request is printed to stdout (method, host, path, query) with the status and file used.
 *
 * Hook: another stand-in can take the requests for a host with setHostHandler(host, handler)
 * (the chat server stand-in does so for the chat's HTTP interface); those requests skip the
 * response files.
 *
 * Tests call start() / stop(); main() runs it standalone (port 80/443 need root or
 * CAP_NET_BIND_SERVICE). Paths are relative to the project directory (user.dir, or the system
 * property standin.basedir); the key store path is the javax.net.ssl.trustStore property when set.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn {

	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;

	/** Every host name the app uses; they go into the certificate's SAN and into stubs/hosts. */
	public static final String[] HOSTS = { "api.example", "api-test.example", "cloud.example",
			"chat.client.example", "chatclient.example", "trains.home.example",
			"outcall.example", "outcall-test.example" };

	private static final String KEY_ALIAS = "standin";
	private static final String DEFAULT_PASSWORD = "standin";

	private static HttpServer httpServer;
	private static HttpsServer httpsServer;
	private static ExecutorService executor;
	/** Hosts whose requests go to another stand-in's handler, see setHostHandler. */
	private static final Map<String, HttpHandler> hostHandlers = new ConcurrentHashMap<String, HttpHandler>();

	/** Sends the requests for a host to the handler (null: back to the response files). */
	public static void setHostHandler(String host, HttpHandler handler) {
		if (handler == null) {
			hostHandlers.remove(host);
		} else {
			hostHandlers.put(host, handler);
		}
	}

	/** Starts both listeners (and creates the TLS key store first if it is missing). */
	public static synchronized void start() throws Exception {
		if (httpServer != null) {
			return;
		}
		File keyStore = keyStoreFile();
		char[] password = keyStorePassword().toCharArray();
		ensureKeyStore(keyStore, password);

		InetAddress loopback = InetAddress.getByName(HOSTS[0]);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		HttpHandler handler = new ResponseFileHandler(new File(baseDir(), "stubs/responses"));
		try {
			httpServer = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
			httpServer.createContext("/", handler);
			httpServer.setExecutor(executor);

			httpsServer = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(serverSslContext(keyStore, password)));
			httpsServer.createContext("/", handler);
			httpsServer.setExecutor(executor);

			httpServer.start();
			httpsServer.start();
		} catch (Exception e) {
			stop();
			throw e;
		}
		System.out.println("[stand-in] listening on http://" + loopback.getHostAddress() + ":" + HTTP_PORT
				+ " and https://" + loopback.getHostAddress() + ":" + HTTPS_PORT + ", responses from "
				+ new File(baseDir(), "stubs/responses").getAbsolutePath());
	}

	public static synchronized void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
			httpServer = null;
		}
		if (httpsServer != null) {
			httpsServer.stop(0);
			httpsServer = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			try {
				executor.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			executor = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(BackendStandIn::stop));
		Thread.currentThread().join();
	}

	/** Name of the response file (without extension) for a request, see the rule at the top. */
	static String responseName(String host, String path, String messageName) {
		String name = (host == null ? "" : host) + (path == null ? "" : path);
		if (messageName != null && !messageName.isEmpty()) {
			name += "__" + messageName;
		}
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static File baseDir() {
		return new File(System.getProperty("standin.basedir", System.getProperty("user.dir")));
	}

	private static File keyStoreFile() {
		String path = System.getProperty("javax.net.ssl.trustStore");
		return path != null ? new File(path) : new File(baseDir(), "target/standin.jks");
	}

	private static String keyStorePassword() {
		return System.getProperty("javax.net.ssl.trustStorePassword", DEFAULT_PASSWORD);
	}

	/**
	 * Creates the self-signed key (with the certificate also stored as a trusted entry, so the file
	 * serves as key store and trust store) by running the JDK's keytool, unless the file exists.
	 */
	private static void ensureKeyStore(File keyStore, char[] password) throws IOException, InterruptedException {
		if (keyStore.isFile()) {
			return;
		}
		File dir = keyStore.getAbsoluteFile().getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File tmp = new File(dir, keyStore.getName() + ".tmp");
		File cert = new File(dir, keyStore.getName() + ".crt");
		Files.deleteIfExists(tmp.toPath());
		StringBuilder san = new StringBuilder("SAN=");
		for (int i = 0; i < HOSTS.length; i++) {
			san.append(i == 0 ? "" : ",").append("dns:").append(HOSTS[i]);
		}
		String pass = new String(password);
		keytool("-genkeypair", "-alias", KEY_ALIAS, "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=" + HOSTS[0] + ", OU=backend stand-in, O=KFSCloud",
				"-ext", san.toString(), "-keystore", tmp.getPath(), "-storetype", "JKS",
				"-storepass", pass, "-keypass", pass);
		keytool("-exportcert", "-rfc", "-alias", KEY_ALIAS, "-file", cert.getPath(),
				"-keystore", tmp.getPath(), "-storetype", "JKS", "-storepass", pass);
		keytool("-importcert", "-noprompt", "-alias", KEY_ALIAS + "-trusted", "-file", cert.getPath(),
				"-keystore", tmp.getPath(), "-storetype", "JKS", "-storepass", pass);
		Files.move(tmp.toPath(), keyStore.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.out.println("[stand-in] created " + keyStore.getAbsolutePath());
	}

	private static void keytool(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException("keytool " + args[0] + " failed: " + output);
		}
	}

	private static SSLContext serverSslContext(File keyStore, char[] password) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Answers a request with its response file from the responses folder, 404 when there is none. */
	private static class ResponseFileHandler implements HttpHandler {
		private final File dir;

		ResponseFileHandler(File dir) {
			this.dir = dir;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String method = exchange.getRequestMethod();
				String host = exchange.getRequestHeaders().getFirst("Host");
				if (host != null && host.lastIndexOf(':') > host.lastIndexOf(']')) {
					host = host.substring(0, host.lastIndexOf(':'));
				}
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getRawQuery();
				HttpHandler hostHandler = host == null ? null : hostHandlers.get(host);
				if (hostHandler != null) {
					hostHandler.handle(exchange);
					return;
				}
				byte[] body = readAll(exchange.getRequestBody());

				String messageName = parameter(query, "messagename");
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				if (messageName == null && contentType != null
						&& contentType.startsWith("application/x-www-form-urlencoded")) {
					messageName = parameter(new String(body, StandardCharsets.UTF_8), "messagename");
				}

				String name = responseName(host, path, messageName);
				// a file for one of the query's parameters (<name>__<key>=<value>), or for the signed-in
				// user's sfut header (<name>__sfut=<value>), comes before <name>
				String sfut = exchange.getRequestHeaders().getFirst("sfut");
				String pairs = (query == null ? "" : query) + (sfut == null ? "" : "&sfut=" + sfut);
				if (!pairs.isEmpty()) {
					for (String pair : pairs.split("&")) {
						String named = (name + "__" + URLDecoder.decode(pair, StandardCharsets.UTF_8))
								.replaceAll("[^A-Za-z0-9._-]", "_");
						if (!pair.startsWith("messagename=") && (new File(dir, named + ".xml").isFile()
								|| new File(dir, named + ".json").isFile())) {
							name = named;
							break;
						}
					}
				}
				File file = new File(dir, name + ".xml");
				String type = "text/xml; charset=utf-8";
				if (!file.isFile()) {
					file = new File(dir, name + ".json");
					type = "application/json; charset=utf-8";
				}
				boolean found = file.isFile();
				System.out.println("[stand-in] " + method + " " + host + " " + path
						+ (query == null ? "" : " ?" + query)
						+ (found ? "  -> 200 " + file.getName() : "  -> 404 (no " + name + ".xml/.json)"));

				byte[] answer = found ? Files.readAllBytes(file.toPath())
						: ("no response file " + name + ".xml or .json\n").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", found ? type : "text/plain; charset=utf-8");
				boolean head = "HEAD".equalsIgnoreCase(method);
				exchange.sendResponseHeaders(found ? 200 : 404, head ? -1 : answer.length);
				if (!head) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(answer);
					}
				}
			} catch (IOException | RuntimeException e) {
				System.out.println("[stand-in] error answering " + exchange.getRequestURI() + ": " + e);
				throw e;
			} finally {
				exchange.close();
			}
		}

		/** First value of a parameter in an url-encoded string, or null. */
		private static String parameter(String encoded, String key) {
			if (encoded == null) {
				return null;
			}
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				if (key.equalsIgnoreCase(URLDecoder.decode(k, StandardCharsets.UTF_8))) {
					return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
			return null;
		}
	}
}
