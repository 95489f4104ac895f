// Stand-in for the app's outside servers (content server, comment server, JSON API): one small
// HTTP server on this machine that speaks each protocol as the client reads it, from stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StubServer {
	public static final int PORT = 18080;
	/** The data files; relative paths are taken from the project root. */
	public static File DATA = new File(System.getProperty("stubserver.data", "stubs/data"));

	/** Kept in the system properties so that every class loader of a test run sees one server. */
	private static final String KEY = "stubserver.instance";

	/** Starts the server once per JVM (tests in several Robolectric sandboxes share it). */
	public static void start(int port) throws Exception {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) != null) {
				return;
			}
			HttpServer server = null;
			// Another run on this machine may hold the port for a while: wait for it.
			for (long end = System.currentTimeMillis() + 300000; server == null; Thread.sleep(500)) {
				try {
					server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				} catch (java.net.BindException e) {
					if (System.currentTimeMillis() > end) {
						throw e;
					}
				}
			}
			register(server);
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
			System.getProperties().put(KEY, server);
		}
	}

	public static void stop() {
		synchronized (System.getProperties()) {
			HttpServer server = (HttpServer) System.getProperties().remove(KEY);
			if (server != null) {
				server.stop(0);
			}
		}
	}

	static void register(HttpServer s) {
		s.createContext("/files/", new FilesHandler());
		s.createContext("/wo/", new JsonApi());
		s.createContext("/mobileserver/action/server.do", new ContentServer());
		s.createContext("/mobileserver/web/", new WebPages());
		s.createContext("/mobileserver/pinglun.jsp", new CommentServer());
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("stub server on http://127.0.0.1:" + PORT + "/ serving " + DATA.getAbsolutePath());
	}
}
