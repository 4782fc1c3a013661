package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which can't be had: a small working HTTP server on loopback.
 * It answers the server methods the app calls (POST or GET /api/<method>, form-encoded, the
 * errCode/errMsg envelope), keeps what clients send in memory, and serves stored files
 * (/files/<name>, with Range) and plain web pages (/page/<kind>/<id>). Its catalogue (categories,
 * shows, episodes, news, packages, tasks...) is read from catalogue.json beside it, or from the
 * file named by -Dstubserver.catalogue.
 * Run alone: java -cp <test class path> stubserver.StubServer [port]
 */
public class StubServer {

	/** One server method: the request in, the whole reply out. */
	public interface Method {
		JSONObject call(Req r) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	public final Store store;

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
		HomeApi.register(this);
		AccountApi.register(this);
		TvApi.register(this);
		NoteApi.register(this);
		HeadlineAskApi.register(this);
		GroupApi.register(this);
		FriendMessageApi.register(this);
		MeApi.register(this);
		PointOrderApi.register(this);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public void on(String name, Method m) {
		methods.put(name, m);
	}

	/** The address App.serverUrl must hold to reach this server. */
	public String apiUrl() {
		return store.base + "api/";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/")) {
				api(ex, path.substring(5));
			} else if (path.startsWith("/files/")) {
				file(ex, path.substring(7));
			} else if (path.startsWith("/page/")) {
				send(ex, 200, "text/html; charset=utf-8", store.page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String name) throws Exception {
		Req r = new Req(name, ex.getRequestURI().getRawQuery(), new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), store);
		Method m = methods.get(name);
		JSONObject reply;
		if (m == null) {
			reply = Store.fail("未知方法: " + name);
		} else {
			synchronized (store) {
				reply = m.call(r);
			}
		}
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A stored file; a Range request gets 206 and the bytes from its start. */
	private void file(HttpExchange ex, String name) throws IOException {
		byte[] data = store.file(name);
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			int from = Integer.parseInt(se[0].trim());
			int to = se.length > 1 && se[1].trim().length() > 0 ? Integer.parseInt(se[1].trim()) : data.length - 1;
			if (from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			to = Math.min(to, data.length - 1);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(data, from, part, 0, part.length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			send(ex, 206, Store.mime(name), part);
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, 200, Store.mime(name), data);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server at " + s.apiUrl() + " (catalogue " + new File(Store.cataloguePath()).getAbsolutePath() + ")");
	}
}
