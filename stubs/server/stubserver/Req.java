package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the stand-in server: the method name and its parameters from the query string
 * and the form body; a repeated parameter keeps its last value, and names match without regard
 * to case (the app sends both pagesize and pageSize, keyword and key).
 */
public class Req {
	public final String method;
	public final Store store;
	private final Map<String, String> params = new HashMap<String, String>();

	Req(String method, String query, String body, Store store) {
		this.method = method;
		this.store = store;
		parse(query);
		parse(body);
	}

	private void parse(String s) {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The parameter, or "" when it was not sent. */
	public String get(String name) {
		String v = params.get(name.toLowerCase());
		return v == null ? "" : v;
	}

	public boolean has(String name) {
		return params.containsKey(name.toLowerCase());
	}

	/** The search text, sent as keyword or key. */
	public String keyword() {
		return has("keyword") ? get("keyword") : get("key");
	}

	public int pageno() {
		return Math.max(1, num("pageno", 1));
	}

	/** 0 when no page size was sent: the whole list. */
	public int pagesize() {
		return num("pagesize", 0);
	}

	public int num(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
