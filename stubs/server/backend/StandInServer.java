// Stands in for the app's backend (service paths, file server, log upload), which cannot be had.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory backend on 127.0.0.1. Service handlers are registered by name ("race.findRaceArea")
 * and answer under every service base; a name starting with "/" is an exact path instead.
 * State is a map of collections (lists of JSONObjects) loaded from seed.json.
 */
public class StandInServer {

	public static final int DEFAULT_PORT = 18080;
	public static final String[] BASES = {"/qiecuo/service", "/dynamic/qiecuo/service", "/passport-web/qiecuo/service"};
	public static final String UPLOAD = "/fileServer/uploadfile.xhtml";
	public static final String DOWNLOAD = "/fileServer/imageTemp";
	public static final String LOG_UPLOAD = "/berlog/upload";
	/** Image paths under this prefix are drawn on request instead of stored. */
	public static final String SEED_IMAGES = "/seed/";
	/** The signing key the app's requests are checked with. */
	public static final String SIGN_KEY = "YOUR_PRIVATE_KEY";

	/** A service handler: gets the parsed jsonData, returns the whole answer. */
	public interface Handler {
		JSONObject handle(JSONObject req, StandInServer server);
	}

	private final int port;
	private final File seedFile;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private final Map<String, List<JSONObject>> state = new LinkedHashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> logLines = new ArrayList<String>();
	private int uploads;
	private HttpServer http;

	public StandInServer(int port) {
		this(port, new File(System.getProperty("standin.seed", "stubs/server/seed.json")));
	}

	public StandInServer(int port, File seedFile) {
		this.port = port;
		this.seedFile = seedFile;
		UserHandlers.register(this);
		RaceHandlers.register(this);
		AccountHandlers.register(this);
		ScoreHandlers.register(this);
		SignupHandlers.register(this);
		FeedHandlers.register(this);
		ProfileHandlers.register(this);
		ScheduleHandlers.register(this);
		MessageHandlers.register(this);
		EasyHandlers.register(this);
		reset();
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("StandInServer on http://127.0.0.1:" + s.port);
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public int port() {
		return port;
	}

	public void on(String name, Handler handler) {
		handlers.put(name, handler);
	}

	/** A web page (the HTML5_URL pages): gets the query parameters, returns the HTML. */
	public interface Page {
		String html(Map<String, String> query, StandInServer server);
	}

	/** Serves an HTML page at an exact path. */
	public void onPage(String path, Page page) {
		pages.put(path, page);
	}

	// ---- state ----

	/** The live collections by name; tests may read and change them between requests. */
	public synchronized Map<String, List<JSONObject>> state() {
		return state;
	}

	/** Back to the seed: collections reloaded, uploads and received log lines dropped. */
	public synchronized void reset() {
		state.clear();
		files.clear();
		logLines.clear();
		uploads = 0;
		try {
			JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
			long now = System.currentTimeMillis();
			for (String name : seed.keySet()) {
				if (name.startsWith("_")) {
					continue;
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Object o : seed.getJSONArray(name)) {
					list.add((JSONObject) relativeDates(o, now));
				}
				state.put(name, list);
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed " + seedFile.getAbsolutePath(), e);
		}
	}

	private static final Pattern RELATIVE = Pattern.compile("now([+-]\\d+)([dh])");

	/** Seed strings "now+3d" / "now-2h" become milliseconds from the load time. */
	private static Object relativeDates(Object o, long now) {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (Map.Entry<String, Object> e : j.entrySet()) {
				e.setValue(relativeDates(e.getValue(), now));
			}
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, relativeDates(a.get(i), now));
			}
		} else if (o instanceof String) {
			Matcher m = RELATIVE.matcher((String) o);
			if (m.matches()) {
				long unit = "d".equals(m.group(2)) ? 86400000L : 3600000L;
				return now + Long.parseLong(m.group(1)) * unit;
			}
		}
		return o;
	}

	public synchronized List<JSONObject> list(String collection) {
		List<JSONObject> list = state.get(collection);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			state.put(collection, list);
		}
		return list;
	}

	public synchronized JSONObject find(String collection, Object id) {
		for (JSONObject o : list(collection)) {
			if (same(o.get("id"), id)) {
				return o;
			}
		}
		return null;
	}

	/** Next id of a collection: one above the largest numeric id, as a string. */
	public synchronized String newId(String collection) {
		long max = 0;
		for (JSONObject o : list(collection)) {
			try {
				max = Math.max(max, Long.parseLong(o.getString("id")));
			} catch (NumberFormatException ignored) {
			}
		}
		return String.valueOf(max + 1);
	}

	/** Received log upload lines, oldest first. */
	public synchronized List<String> logLines() {
		return new ArrayList<String>(logLines);
	}

	/** A stored upload by the path the app was given, or null. */
	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	// ---- answers ----

	/** Values equal as text: the app sends ids as numbers or strings. */
	public static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	public static JSONObject ok(Object data) {
		JSONObject r = new JSONObject(true);
		r.put("code", "0");
		r.put("desc", "成功");
		r.put("data", data);
		return r;
	}

	public static JSONObject fail(String code, String desc) {
		JSONObject r = new JSONObject(true);
		r.put("code", code);
		r.put("desc", desc);
		return r;
	}

	/** A page of a list by currentPage (from 0) and pageSize (default 10). */
	public static JSONObject page(List<?> all, JSONObject req) {
		int current = req.containsKey("currentPage") ? req.getIntValue("currentPage") : 0;
		int size = req.containsKey("pageSize") ? req.getIntValue("pageSize") : 10;
		int from = Math.min(all.size(), current * size);
		JSONObject p = new JSONObject(true);
		p.put("currentPage", current);
		p.put("pageSize", size);
		p.put("totalRecord", all.size());
		p.put("totalPage", size > 0 ? (all.size() + size - 1) / size : 0);
		p.put("resultList", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
		return p;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith(DOWNLOAD)) {
				byte[] img = image(path.substring(DOWNLOAD.length()));
				if (img == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "image/png", img);
				}
				return;
			}
			Request req = new Request(ex);
			Page page = pages.get(path);
			if (page != null) {
				String html;
				synchronized (this) {
					html = page.html(req.fields, this);
				}
				send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject answer;
			synchronized (this) {
				if (path.equals(UPLOAD) && handler(path) == null) {
					answer = upload(req);
				} else if (path.equals(LOG_UPLOAD)) {
					answer = logUpload(req);
				} else {
					Handler h = handler(path);
					if (h == null) {
						send(ex, 404, "text/plain", ("no handler for " + path).getBytes(StandardCharsets.UTF_8));
						return;
					}
					String json = req.fields.get("jsonData");
					String key = req.fields.get("key");
					JSONObject data = json == null || json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
					// the app signs jsonData with the key both sides share (mobilelib Config.PRIVATE_KEY)
					answer = key != null && !key.equals(md5(json + SIGN_KEY)) ? fail("1", "签名错误") : h.handle(data, this);
				}
			}
			send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Handler handler(String path) {
		Handler h = handlers.get(path);
		for (int i = 0; h == null && i < BASES.length; i++) {
			if (path.startsWith(BASES[i] + "/")) {
				h = handlers.get(path.substring(BASES[i].length() + 1));
			}
		}
		return h;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Stores part "Filedata" and answers its path in "list", as the upload callers read it. */
	private JSONObject upload(Request req) {
		Part part = req.files.get("Filedata");
		if (part == null) {
			return fail("1", "没有上传文件");
		}
		String name = part.filename == null ? "" : part.filename;
		String path = "/upload/" + (++uploads) + (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "");
		files.put(path, part.data);
		JSONObject r = fail("0", "上传成功");
		r.put("list", Collections.singletonList(path));
		return r;
	}

	/** Keeps the uploaded log cache's lines; code 0 tells the app to empty its file. */
	private JSONObject logUpload(Request req) {
		Part part = req.files.get("Filedata");
		if (part == null) {
			return fail("1", "没有日志文件");
		}
		for (String line : new String(part.data, StandardCharsets.UTF_8).split("\r?\n")) {
			if (!line.trim().isEmpty()) {
				logLines.add(line);
			}
		}
		return fail("0", "成功");
	}

	private synchronized byte[] image(String path) throws IOException {
		byte[] stored = files.get(path);
		if (stored != null || !path.startsWith(SEED_IMAGES)) {
			return stored;
		}
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
		g.fillRect(0, 0, 120, 120);
		g.setColor(Color.WHITE);
		g.fillOval(30, 30, 60, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- request parsing: query, url-encoded form, multipart ----

	static class Part {
		String filename;
		byte[] data;
	}

	static class Request {
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, Part> files = new HashMap<String, Part>();

		Request(HttpExchange ex) throws IOException {
			parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
				if (m.find()) {
					parseMultipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
				}
			} else {
				parseForm(new String(body, StandardCharsets.ISO_8859_1));
			}
		}

		private void parseForm(String form) throws IOException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, byte[] boundary) {
			int at = indexOf(body, boundary, 0);
			while (at >= 0) {
				int start = at + boundary.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				start += 2; // CRLF after the boundary
				int next = indexOf(body, boundary, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				Matcher name = Pattern.compile("[^a-z]name=\"([^\"]*)\"").matcher(head);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					if (file.find()) {
						Part p = new Part();
						p.filename = file.group(1);
						p.data = data;
						files.put(name.group(1), p);
					} else {
						fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
					}
				}
				at = next;
			}
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer:
			for (int i = from; i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
