package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's data: named tables of JSON rows (seeded from the catalogue, then kept in
 * memory as clients write), stored files, and the reply envelopes.
 */
public class Store {
	public final String base;
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Store(String base) {
		this.base = base;
		reset();
	}

	public static String cataloguePath() {
		return System.getProperty("stubserver.catalogue", "stubs/server/catalogue.json");
	}

	/** Forgets everything clients wrote and loads the catalogue again. */
	public synchronized void reset() {
		tables.clear();
		ids.clear();
		files.clear();
		try {
			JSONObject cat = new JSONObject(new String(Files.readAllBytes(new File(cataloguePath()).toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = cat.keys(); it.hasNext();) {
				String table = it.next();
				JSONArray rows = cat.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = new JSONObject(rows.getJSONObject(i).toString().replace("{base}", base));
					insert(table, row);
				}
			}
			// Files of the catalogue (pictures, episodes) lie in "files" beside it.
			File[] seed = new File(new File(cataloguePath()).getAbsoluteFile().getParentFile(), "files").listFiles();
			if (seed != null) {
				for (File f : seed) {
					files.put(f.getName(), Files.readAllBytes(f.toPath()));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("catalogue " + cataloguePath(), e);
		}
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds the row; one without an id gets the next free number of its table. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		try {
			int next = ids.containsKey(table) ? ids.get(table) : 1;
			if (!row.has("id")) {
				row.put("id", String.valueOf(next));
			}
			try {
				next = Math.max(next, Integer.parseInt(row.getString("id")) + 1);
			} catch (NumberFormatException e) {
				// ids that are not numbers leave the counter as it is
			}
			ids.put(table, next);
			if (!row.has("addTime")) {
				row.put("addTime", now());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		table(table).add(row);
		return row;
	}

	/** The row whose key holds the value, or null. */
	public synchronized JSONObject find(String table, String key, String value) {
		for (JSONObject row : table(table)) {
			if (value.equals(row.optString(key))) {
				return row;
			}
		}
		return null;
	}

	public JSONObject byId(String table, String id) {
		return find(table, "id", id);
	}

	public synchronized List<JSONObject> where(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (p.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized void delete(String table, Predicate<JSONObject> p) {
		table(table).removeIf(p);
	}

	/** Newest first: by the number in key, descending. */
	public static List<JSONObject> newest(List<JSONObject> rows, final String key) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(number(b.optString(key)), number(a.optString(key)));
			}
		});
		return out;
	}

	public static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The user row, or an empty one for an unknown id. */
	public JSONObject user(String userID) {
		JSONObject u = byId("user", userID);
		return u == null ? new JSONObject() : u;
	}

	/** A new account: the catalogue's starting quotas and coins, no city, pushes on. */
	public synchronized JSONObject newUser(String phone, String nickname) {
		try {
			JSONObject u = insert("user", new JSONObject().put("phone", phone).put("nickname", nickname).put("headPortrait", "")
					.put("password", "").put("sex", "").put("age", "").put("email", "").put("signature", "").put("viewPhone", "1")
					.put("provinceID", "").put("cityID", "").put("areaID", "").put("city", "").put("status", "1").put("level", "1")
					.put("acceptTvPush", "1").put("acceptFriendPush", "1").put("acceptSysPush", "1")
					.put("topNum", "1").put("upNum", "3").put("indexNum", "3").put("noadNum", "0").put("pointSum", "0"));
			return u.put("userID", u.getString("id"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps the file and answers its address. */
	public synchronized String saveFile(byte[] data, String ext) {
		String name = "f" + (files.size() + 1) + "." + ext;
		files.put(name, data);
		return base + "files/" + name;
	}

	/** A Base64 upload as the app sends it: line breaks inside, and "+" possibly turned to " ". */
	public String saveBase64(String text, String ext) {
		byte[] data = Base64.getDecoder().decode(text.replace(' ', '+').replaceAll("\\s", ""));
		if (ext == null) {
			ext = data.length > 1 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png" : "jpg";
		}
		return saveFile(data, ext);
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	static String mime(String name) {
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg")) return "image/jpeg";
		if (name.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	/** A plain page for a web view: /page/<table>/<id> shows that row's title and text. */
	public String page(String path) {
		String[] p = path.split("/");
		JSONObject row = p.length == 2 ? byId(p[0], p[1]) : null;
		if (row == null) {
			return "<html><body>Not found</body></html>";
		}
		String title = row.optString("title", row.optString("categoryName"));
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + row.optString("contents") + "</p></body></html>";
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---- reply envelopes ----

	public static JSONObject ack() {
		return envelope("0", "成功");
	}

	public static JSONObject fail(String msg) {
		return envelope("1", msg);
	}

	/** The failure code that the boost ("顶一顶") callers show. */
	public static JSONObject pushed(String msg) {
		return envelope("-2", msg);
	}

	public static JSONObject envelope(String code, String msg) {
		try {
			return new JSONObject().put("errCode", code).put("errMsg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Success with data (a JSONObject or JSONArray). */
	public static JSONObject obj(Object data) throws JSONException {
		return envelope("0", "").put("data", data);
	}

	/** One page of rows: pageno and pagesize of the request, pageTotal at least 1. */
	public static JSONObject page(List<JSONObject> rows, Req r) throws JSONException {
		int size = r.pagesize() > 0 ? r.pagesize() : Math.max(1, rows.size());
		int total = Math.max(1, (rows.size() + size - 1) / size);
		int from = (r.pageno() - 1) * size;
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + size); i++) {
			list.put(rows.get(i));
		}
		return obj(new JSONObject().put("pageTotal", total).put("datalist", list));
	}

	/** A copy of the row with only the given keys; a missing key becomes "". */
	public static JSONObject pick(JSONObject row, String keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys.split(" ")) {
			out.put(k, row.optString(k, ""));
		}
		return out;
	}
}
