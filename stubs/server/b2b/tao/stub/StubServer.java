// Stand-in for the app's server: HTTP on 127.0.0.1 routing /<module>.php to its handler, /weibo/ and /kuaipan/ to those stand-ins, /www/ to stubs/data/www.
package b2b.tao.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

	/** Folder of the seed data and of the static files (www/). */
	public static final File DATA = new File("stubs/data");

	private static HttpServer server;
	/** When set, the modules answer this text instead of their reply (a garbled reply): to the action garbledAction names, or to all; reset clears both. */
	public static String garbled, garbledAction;
	private static final Map<String, Api> modules = new HashMap<String, Api>();

	static {
		modules.put("user.php", new UserApi());
		modules.put("company.php", new CompanyApi());
		modules.put("contact.php", new ContactApi());
		modules.put("comment.php", new CommentApi());
		modules.put("correct.php", new CorrectApi());
		modules.put("friend.php", new FriendApi());
		modules.put("export.php", new ExportApi());
		modules.put("ad.php", new AdApi());
		modules.put("update.php", new UpdateApi());
	}

	/** Starts the server once (seeding the state) and returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			Store.load(new File(DATA, "seed.txt"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::serve);
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** Puts the server's state back to the seed; tests call it before each case. */
	public static void reset() throws IOException {
		synchronized (Store.class) {
			garbled = garbledAction = null;
			Store.tables.clear();
			Store.sessions.clear();
			Store.favourites.clear();
			Store.load(new File(DATA, "seed.txt"));
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange);
			String path = exchange.getRequestURI().getPath().substring(1);
			Api api = modules.get(path);
			String text = null;
			if (api != null) {
				synchronized (Store.class) {
					text = garbled != null && (garbledAction == null || garbledAction.equals(request.get("action"))) ? garbled
							: api.handle(request.get("action"), request);
				}
			} else if (path.startsWith("weibo/")) {
				text = WeiboStub.handle("/" + path, request.params, request.body);
			} else if (path.startsWith("kuaipan/")) {
				text = KuaipanStub.handle("/" + path, request.params, request.body);
			}
			byte[] reply;
			String type;
			int status = 200;
			if (text != null) {
				type = text.startsWith("<html") ? "text/html; charset=utf-8"
						: text.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8";
				reply = text.getBytes("UTF-8");
			} else {
				File file = new File(DATA, path);
				byte[] headpic = UserApi.headpic(path);
				if (headpic != null) {
					type = "image/png";
					reply = headpic;
				} else if (path.startsWith("www/") && !path.contains("..") && file.isFile()) {
					type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
					reply = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					type = "application/json; charset=utf-8";
					reply = Api.err("no such page").getBytes("UTF-8");
				}
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] reply = Api.err(String.valueOf(e)).getBytes("UTF-8");
			exchange.sendResponseHeaders(500, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		}
	}

	/** A request: query parameters, plus a form body's parameters; the raw body for uploads. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;
		/** "http://127.0.0.1:port/", for URLs that the replies hand out. */
		public final String base;

		Request(HttpExchange exchange) throws IOException {
			base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			parse(exchange.getRequestURI().getRawQuery());
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			body = bytes.toByteArray();
			if (isForm(body)) {
				parse(new String(body, "UTF-8"));
			}
		}

		/** A form body is printable ASCII with k=v pairs; an image or a file is not. */
		private static boolean isForm(byte[] body) {
			if (body.length == 0) {
				return false;
			}
			for (byte b : body) {
				if (b < 0x20 || b > 0x7e) {
					return false;
				}
			}
			return new String(body).contains("=");
		}

		private void parse(String query) throws UnsupportedEncodingException {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		/** The parameter, or "" when absent. */
		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}
	}
}
