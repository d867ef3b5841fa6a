/*
 * Stand-in for the app's data server, which can't be had: own code written from the app's callers
 * (callback/ApiClient, model/*Response, download/DownloadTask). It answers the data API from the
 * catalogue file stubs/catalogue.json and serves the download files, icons and web pages, on
 * 127.0.0.1 only. Run by hand: DataServer [port [catalogue]], default 8080 stubs/catalogue.json.
 */
package com.tellero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellero.HelperTool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataServer {

	/** The data API path of the app's settings (AppConfig.DATA_API_PATH). */
	public static final String API_PATH = "/api/data";

	/** Size of a list page when a request gives none: the app's page size, RETRY_COUNT * 2. */
	/** Size of reqtype 1's page, and of a list page when a request gives none; tests may lower it. */
	public int pageSize = 20;

	private static final Set<String> URL_KEYS = new HashSet<String>(Arrays.asList(
			"downurl", "iconpath", "bannerpath", "reviewurl", "fourmurl", "url"));

	private static final Pattern IMAGE = Pattern.compile("/img/(icon|banner)-([0-9a-fA-F]{6})\\.png");

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final JSONObject catalogue;
	private final JSONArray items;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private DataServer(int port, String cataloguePath) throws IOException {
		try {
			catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8));
			items = catalogue.getJSONArray("items");
			JSONObject list = catalogue.getJSONObject("files");
			for (Iterator<String> it = list.keys(); it.hasNext();) {
				String name = it.next();
				files.put(name, buildFile(list.getJSONObject(name)));
			}
		} catch (JSONException e) {
			throw new IOException("bad catalogue " + cataloguePath, e);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", new byte[0]);
			} finally {
				exchange.close();
			}
		});
		http.setExecutor(executor);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static DataServer start(int port, String cataloguePath) throws IOException {
		return new DataServer(port, cataloguePath);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		DataServer server = start(port, args.length > 1 ? args[1] : "stubs/catalogue.json");
		System.out.println("data server at " + server.url("/"));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + getPort() + path;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The feedback received so far, each with "content" and, when sent, "contact". */
	public List<JSONObject> getFeedback() {
		synchronized (feedback) {
			return new ArrayList<JSONObject>(feedback);
		}
	}

	/** One line a request: method and path, then the Range header of a GET or the reqtype of a POST. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (method.equals("POST") && path.equals(API_PATH)) {
			api(exchange);
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(method + " " + path + (range != null ? " " + range : ""));
		Matcher image = IMAGE.matcher(path);
		if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
			download(exchange, files.get(path.substring(7)), range);
		} else if (image.matches()) {
			boolean icon = image.group(1).equals("icon");
			send(exchange, 200, "image/png", png(icon ? 72 : 480, icon ? 72 : 160, image.group(2)));
		} else if (path.startsWith("/web/") && path.endsWith(".html") && webPage(path.substring(5, path.length() - 5)) != null) {
			send(exchange, 200, "text/html; charset=utf-8", webPage(path.substring(5, path.length() - 5)).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The data API: the body is the JSON params, coded as the app codes them when enc=1. */
	private void api(HttpExchange exchange) throws IOException, JSONException {
		String query = exchange.getRequestURI().getRawQuery();
		boolean coded = query != null && ("&" + query + "&").contains("&enc=1&");
		byte[] body = readAll(exchange.getRequestBody());
		JSONObject answer;
		try {
			if (coded) {
				body = Base64.getMimeDecoder().decode(body);
				byte[] plain = new byte[body.length];
				HelperTool.decodeBuffer(null, body, plain, 1);
				body = plain;
			}
			JSONObject params = new JSONObject(new String(body, StandardCharsets.UTF_8));
			requests.add("POST " + API_PATH + " reqtype=" + params.optInt("reqtype", -1));
			answer = answer(params, url(""));
		} catch (JSONException | IllegalArgumentException e) {
			requests.add("POST " + API_PATH + " bad body");
			answer = result(2, "bad request");
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		if (coded) {
			byte[] encoded = new byte[out.length];
			HelperTool.encodeBuffer(null, out, encoded, 1);
			out = Base64.getEncoder().encode(encoded);
		}
		send(exchange, 200, "text/plain; charset=utf-8", out);
	}

	private JSONObject answer(JSONObject params, String base) throws JSONException {
		int reqtype = params.optInt("reqtype", -1);
		JSONObject answer = result(0, "ok");
		switch (reqtype) {
		case 1:
		case 3:
		case 4: {
			int page = reqtype == 1 ? 1 : params.optInt("page", 1);
			int num = reqtype == 1 ? pageSize : params.optInt("num", pageSize);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < items.length(); i++) {
				int type = items.getJSONObject(i).getInt("apptype");
				if (reqtype == 4 ? type == 2 : (type == 1 || type == 4 || type == 5)) {
					list.add(items.getJSONObject(i));
				}
			}
			answer.put("datas", page(list, page, num, base));
			break;
		}
		case 2: {
			// the games among the installed packages, each with its helper
			Set<String> installed = new HashSet<String>();
			JSONArray datas = params.optJSONArray("datas");
			for (int i = 0; datas != null && i < datas.length(); i++) {
				installed.add(datas.getJSONObject(i).optString("packname"));
			}
			JSONArray games = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.getInt("apptype") == 3 && installed.contains(item.optString("packname"))) {
					games.put(item(item, base, true));
				}
			}
			answer.put("datas", games);
			break;
		}
		case 5:
			answer.put("datas", withUrls(catalogue.getJSONObject("notice"), base));
			break;
		case 6: {
			JSONObject app = catalogue.getJSONObject("app");
			// no "datas" at all when the sent version is the latest
			if (compareVersions(app.getString("ver"), params.optString("ver")) > 0) {
				answer.put("datas", withUrls(app, base));
			}
			break;
		}
		case 7: {
			JSONObject one = new JSONObject();
			one.put("content", params.optString("content"));
			if (params.has("contact")) {
				one.put("contact", params.getString("contact"));
			}
			feedback.add(one);
			answer.put("msg", "亲，感谢您的反馈，我们会尽快处理！");
			break;
		}
		case 8: {
			JSONObject helper = findItem(params.optInt("helperid"));
			if (helper == null || !helper.has("versions")) {
				return result(1, "no such helper");
			}
			List<JSONObject> versions = new ArrayList<JSONObject>();
			JSONArray list = helper.getJSONArray("versions");
			for (int i = 0; i < list.length(); i++) {
				// a version is the helper's record with the version's own fields
				JSONObject version = new JSONObject(helper.toString());
				JSONObject own = list.getJSONObject(i);
				for (Iterator<String> it = own.keys(); it.hasNext();) {
					String key = it.next();
					version.put(key, own.get(key));
				}
				versions.add(version);
			}
			answer.put("datas", page(versions, params.optInt("page", 1), params.optInt("pagenum", pageSize), base));
			break;
		}
		default:
			return result(1, "unknown reqtype " + reqtype);
		}
		return answer;
	}

	private static JSONObject result(int ret, String msg) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("ret", ret);
		result.put("msg", msg);
		return result;
	}

	/** Page page (from 1) of num items; an empty array past the end. */
	private JSONArray page(List<JSONObject> list, int page, int num, String base) throws JSONException {
		JSONArray array = new JSONArray();
		for (int i = Math.max(page - 1, 0) * num; i < list.size() && array.length() < num; i++) {
			array.put(item(list.get(i), base, true));
		}
		return array;
	}

	/**
	 * The answer record of a catalogue item: its URLs made absolute, its size in KB taken from its
	 * file, and nested as "data" the helper of a game or the game of a helper (one pluginid).
	 */
	private JSONObject item(JSONObject source, String base, boolean nest) throws JSONException {
		JSONObject item = withUrls(source, base);
		item.remove("versions");
		String down = source.optString("downurl");
		if (!item.has("size") && down.startsWith("/files/") && files.containsKey(down.substring(7))) {
			item.put("size", (files.get(down.substring(7)).length + 1023) / 1024);
		}
		int type = source.getInt("apptype");
		for (int i = 0; nest && (type == 1 || type == 3) && i < items.length(); i++) {
			JSONObject other = items.getJSONObject(i);
			if (other.getInt("apptype") == (type == 3 ? 1 : 3) && other.optInt("pluginid") == source.optInt("pluginid")) {
				item.put("data", item(other, base, false));
			}
		}
		return item;
	}

	private static JSONObject withUrls(JSONObject source, String base) throws JSONException {
		JSONObject copy = new JSONObject(source.toString());
		for (String key : URL_KEYS) {
			if (copy.optString(key).startsWith("/")) {
				copy.put(key, base + copy.getString(key));
			}
		}
		return copy;
	}

	private JSONObject findItem(int id) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getInt("id") == id) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A whole file with 200, or from the Range start on with 206. */
	private void download(HttpExchange exchange, byte[] data, String range) throws IOException {
		// Only a single "bytes=start-" or "bytes=start-end" range is served. A suffix range such
		// as "bytes=-100", or a list of ranges, fails the pattern and gets the whole file with
		// 200, where HTTP would allow a 206 for either.
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches()) {
			send(exchange, 200, "application/octet-stream", data);
			return;
		}
		long start = Long.parseLong(m.group(1));
		long end = m.group(2).length() > 0 ? Math.min(Long.parseLong(m.group(2)), data.length - 1) : data.length - 1;
		if (start >= data.length || start > end) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(exchange, 416, "text/plain", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		byte[] part = new byte[(int) (end - start + 1)];
		System.arraycopy(data, (int) start, part, 0, part.length);
		send(exchange, 206, "application/octet-stream", part);
	}

	/** A catalogue file: a zip of its "zip" entries (name to text), or the bytes of its "text". */
	private static byte[] buildFile(JSONObject spec) throws IOException, JSONException {
		if (!spec.has("zip")) {
			return spec.getString("text").getBytes(StandardCharsets.UTF_8);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		JSONObject entries = spec.getJSONObject("zip");
		for (Iterator<String> it = entries.keys(); it.hasNext();) {
			String name = it.next();
			ZipEntry entry = new ZipEntry(name);
			// a fixed time, so a restarted server serves the same bytes for a resumed download
			entry.setTime(1420070400000L);
			zip.putNextEntry(entry);
			zip.write(entries.getString(name).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static byte[] png(int width, int height, String rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int colour = Integer.parseInt(rgb, 16);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A web page of the catalogue's "pages": by its name, or by the part before "-" (review-101). */
	private String webPage(String name) throws JSONException {
		JSONObject pages = catalogue.getJSONObject("pages");
		String key = pages.has(name) ? name : name.split("-")[0];
		if (!pages.has(key)) {
			return null;
		}
		JSONObject page = pages.getJSONObject(key);
		return "<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head>"
				+ "<body><h1>" + page.getString("title") + "</h1><p>" + page.getString("text") + "</p></body></html>";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
