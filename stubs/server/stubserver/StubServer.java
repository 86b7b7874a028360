// Stand-in for the app's backend: an HTTP server on 127.0.0.1 that the app reaches through the http.proxyHost/Port properties.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	/** A reply sent as is (not turned into JSON). */
	public static class Raw {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Raw(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private static StubServer instance;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final Store store = new Store();
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final byte[] png;

	private StubServer() throws IOException {
		png = makePng();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		registerPlumbing();
		LoginRoutes.register(this);
		CoreRoutes.register(this);
		UserRoutes.register(this);
		VillageRoutes.register(this);
		TmallRoutes.register(this);
		MallRoutes.register(this);
		HousekeepingRoutes.register(this);
		GiftRoutes.register(this);
		RealtyRoutes.register(this);
		CarRoutes.register(this);
		LifeRoutes.register(this);
		server.start();
	}

	/** Starts the server once and returns it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	/** Registers a handler for a path, or for the path of a full URL (a query is dropped). */
	public void route(String pathOrUrl, Handler h) {
		String path = norm(URI.create(pathOrUrl.replace(" ", "%20")).getPath());
		if (routes.put(path, h) != null) {
			System.err.println("[stub] route replaced: " + path);
		}
	}

	/** Success reply: {"code":"0","data":data}; data null gives {}. */
	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", "0");
		m.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
		return m;
	}

	/** Refusal reply: {"code":"1","result":msg}. */
	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", "1");
		m.put("result", msg);
		return m;
	}

	public static Raw html(String body) {
		return new Raw(200, "text/html;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public static Raw text(String body) {
		return new Raw(200, "text/plain;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private void registerPlumbing() {
		route("/stub/sms", r -> {
			String code = store.lastSms(r.p("mobile"));
			return code == null ? fail("没有发给该手机的验证码") : ok(Store.obj("mobile", r.p("mobile"), "code", code));
		});
		route("/pay/notify", r -> {
			String orderNo = r.p("orderNo", r.p("out_trade_no"));
			if (orderNo.length() == 0) {
				return text("fail");
			}
			store.paidOrders.put(orderNo, r.p("channel"));
			return text("success");
		});
		String apkUrl = Store.str(store.object("version"), "version_url");
		if (apkUrl.length() == 0) {
			return;
		}
		route(apkUrl, r -> {
			byte[] apk = new byte[256 * 1024];
			for (int i = 0; i < apk.length; i++) {
				apk[i] = (byte) i;
			}
			return new Raw(200, "application/vnd.android.package-archive", apk);
		});
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = norm(ex.getRequestURI().getPath());
			Handler h = routes.get(path);
			Object reply;
			if (h != null) {
				Request r = null;
				try {
					r = new Request(ex, path);
					reply = h.handle(r);
				} catch (Exception e) {
					System.err.println("[stub] error in " + (r == null ? path : r) + ": " + e);
					e.printStackTrace();
					reply = new Raw(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			} else if (isImage(path)) {
				reply = new Raw(200, "image/png", png);
			} else {
				System.err.println("[stub] 404 no route: " + ex.getRequestMethod() + " " + path);
				reply = new Raw(404, "text/plain;charset=UTF-8", ("no route " + path).getBytes(StandardCharsets.UTF_8));
			}
			send(ex, reply);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Object reply) throws IOException {
		Raw raw;
		if (reply instanceof Raw) {
			raw = (Raw) reply;
		} else if (reply instanceof String) {
			raw = text((String) reply);
		} else {
			raw = new Raw(200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", raw.contentType);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(raw.status, head ? -1 : raw.body.length == 0 ? -1 : raw.body.length);
		if (!head && raw.body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(raw.body);
			out.close();
		}
	}

	private static String norm(String path) {
		if (path == null || path.length() == 0) {
			return "/";
		}
		return path.replaceAll("/{2,}", "/");
	}

	private static boolean isImage(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
				|| p.contains("/images/") || p.contains("/upload/");
	}

	private static byte[] makePng() throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(0x4A, 0x90, 0xD9).getRGB();
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) {
		StubServer s = start();
		System.out.println("stub server on 127.0.0.1:" + s.port()
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
	}
}
