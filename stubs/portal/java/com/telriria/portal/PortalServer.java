// Stand-in for the video portal behind AppConfig.APP_URL, which can't be reached here: a small HTTP
// server on 127.0.0.1 (a free port) that computes each answer from the classpath resource
// portal/catalog.json and serves the images and media files of portal/files/ (Range honoured).
// Lists are paged: "showcount" is the offset, PAGE items a page, islast:1 on the very last item.
// Other query parameters (__ii, __aa, _width, height, version) are ignored.
package com.telriria.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalServer {

	private static final int PAGE = 8;
	// m=channel shows this many channels of each category; m=channelmore shows them all
	private static final int CHANNELS_SHOWN = 4;

	private final JSONObject catalog;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static PortalServer start() {
		try {
			return new PortalServer();
		} catch (Exception e) {
			throw new IllegalStateException("portal not started", e);
		}
	}

	private PortalServer() throws Exception {
		catalog = new JSONObject(new String(read("catalog.json"), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(executor);
		server.createContext("/app/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", utf8(String.valueOf(e)));
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring("/app/".length());
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String m = path.equals("index.php") ? String.valueOf(q.get("m")) : path;
		String files = url() + "files/";
		int id = number(q.get("id"));
		JSONObject video = find("videos", "vid", number(q.get("vid")));
		JSONObject news = find("news", "id", id);
		JSONObject live = find("live", "id", id);
		// the items of a list, and the header (or null) to put before each
		List<JSONObject> items = new ArrayList<JSONObject>();
		List<JSONObject> heads = new ArrayList<JSONObject>();
		if (path.startsWith("files/") || !path.equals("index.php") && !m.equals("MobileAppVersion.php")) {
			file(exchange, path.startsWith("files/") ? path.substring("files/".length()) : "");
			return;
		} else if (m.equals("MobileAppVersion.php")) {
			JSONObject version = new JSONObject(catalog.getJSONObject("version").toString());
			json(exchange, version.put("downloadUrl", files + version.getString("downloadUrl")).toString());
			return;
		} else if (m.equals("updatesetting")) {
			json(exchange, new JSONObject().put("adSetting", catalog.getJSONObject("adSetting")).toString());
			return;
		} else if (m.equals("hotword")) {
			json(exchange, catalog.getJSONArray("hotwords").toString());
			return;
		} else if (m.equals("play") || m.equals("vedioimgurl") || m.equals("liveplayurl")) {
			file(exchange, m.equals("liveplayurl") ? (live == null ? "" : live.getString("file")) : video == null ? ""
					: m.equals("play") ? video.getJSONArray("files").getString(0) : "video.png");
			return;
		} else if (m.equals("newsdetail")) {
			if (news == null) {
				file(exchange, "");
			} else {
				String title = news.getString("title");
				send(exchange, 200, "text/html; charset=utf-8", utf8("<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h3>" + title + "</h3><img src=\"" + files + "news.png\"/><p>"
						+ news.getString("body") + "</p></body></html>"));
			}
			return;
		} else if (m.equals("channelinfo")) {
			JSONObject info = new JSONObject();
			for (JSONObject category : all(catalog.getJSONArray("categories"))) {
				for (JSONObject channel : all(category.getJSONArray("channels"))) {
					if (channel.getInt("id") == id) {
						videos(files, "" + id, "", items, heads);
						info.put("typename", channel.getString("name")).put("img", files + "channel.png")
								.put("count", items.size()).put("updatetime", channel.getString("updatetime"));
					}
				}
			}
			json(exchange, info.toString());
			return;
		} else if (m.equals("index") || m.equals("channelvedio") || m.equals("focusvedio") || m.equals("search")) {
			String ids = m.equals("channelvedio") ? "" + id : m.equals("focusvedio") ? String.valueOf(q.get("ids")) : null;
			videos(files, ids, m.equals("search") ? String.valueOf(q.get("word")).trim() : "", items, heads);
		} else if (m.equals("channel") || m.equals("channelmore") || m.equals("focuschannel")) {
			for (JSONObject category : all(catalog.getJSONArray("categories"))) {
				int j = 0;
				for (JSONObject channel : all(category.getJSONArray("channels"))) {
					if (m.equals("focuschannel")) {
						if (listed(q.get("ids"), channel.getInt("id"))) {
							items.add(new JSONObject(channel.toString()).put("img", files + "channel.png"));
							heads.add(null);
						}
					} else if (m.equals("channel") ? j < CHANNELS_SHOWN : category.getInt("id") == id) {
						items.add(new JSONObject().put("type", 2).put("vid", channel.getInt("id"))
								.put("img", files + "channel.png").put("name", channel.getString("name"))
								.put("lenght", "").put("updateTime", channel.getString("updatetime"))
								.put("defaultQualityId", 0).put("quality", new JSONArray()));
						heads.add(j > 0 || !m.equals("channel") ? null : new JSONObject().put("type", 1)
								.put("name", category.getString("name")).put("navid", category.getInt("id")));
					}
					j++;
				}
			}
		} else if (m.equals("herotype")) {
			String word = q.containsKey("word") ? q.get("word").trim().toUpperCase() : "";
			String letter = null;
			for (JSONObject hero : all(catalog.getJSONArray("heroes"))) {
				String first = hero.getString("letter");
				if (word.length() == 0 || word.equals(first)) {
					items.add(new JSONObject().put("type", 2).put("id", hero.getInt("id")).put("img", files + "hero.png")
							.put("name", hero.getString("name")).put("nickName", hero.getString("nickName")));
					heads.add(first.equals(letter) ? null : new JSONObject().put("type", 1).put("name", first)
							.put("navid", first.charAt(0) - 'A' + 1));
					letter = first;
				}
			}
		} else if (m.equals("news")) {
			int type = number(q.get("typeid"));
			for (JSONObject item : all(catalog.getJSONArray("news"))) {
				if (type == 0 || item.getInt("typeid") == type) {
					items.add(new JSONObject().put("id", item.getInt("id")).put("updateTime", item.getLong("time"))
							.put("title", item.getString("title")).put("img", files + "news.png"));
					heads.add(null);
				}
			}
		}
		// m=channel is one page: the app asks for more with the same URL
		int offset = m.equals("channel") ? 0 : number(q.get("showcount"));
		int end = m.equals("channel") ? items.size() : Math.min(items.size(), offset + PAGE);
		JSONArray list = new JSONArray();
		for (int i = offset; i < end; i++) {
			if (heads.get(i) != null) {
				list.put(heads.get(i));
			}
			// only the very last item carries islast: DataFormat clears the flag where it is missing
			list.put(i == items.size() - 1 ? items.get(i).put("islast", 1) : items.get(i));
		}
		json(exchange, new JSONObject().put("list", list).toString());
	}

	/**
	 * The catalog's videos of a channel or hero whose id is in the comma list "ids" (all when null)
	 * and whose name holds the word, as type 2 items with their qualities.
	 */
	private void videos(String files, String ids, String word, List<JSONObject> items, List<JSONObject> heads)
			throws Exception {
		JSONObject qualities = catalog.getJSONObject("qualities");
		for (JSONObject video : all(catalog.getJSONArray("videos"))) {
			if (ids != null && !listed(ids, video.getInt("channel")) && !(video.has("hero") && listed(ids, video.getInt("hero")))
					|| !video.getString("name").toLowerCase().contains(word.toLowerCase())) {
				continue;
			}
			JSONArray quality = new JSONArray();
			JSONArray names = video.getJSONArray("files");
			for (int j = 0; j < names.length(); j++) {
				quality.put(new JSONObject().put("id", j + 1).put("name", qualities.getString("" + (j + 1)))
						.put("url", files + names.getString(j)));
			}
			items.add(new JSONObject().put("type", 2).put("vid", video.getInt("vid")).put("img", files + "video.png")
					.put("name", video.getString("name")).put("lenght", video.getString("lenght"))
					.put("updateTime", video.getString("updateTime")).put("defaultQualityId", 1)
					.put("quality", quality));
			heads.add(null);
		}
	}

	private static List<JSONObject> all(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private JSONObject find(String key, String idKey, int id) throws Exception {
		for (JSONObject item : all(catalog.getJSONArray(key))) {
			if (item.getInt(idKey) == id) {
				return item;
			}
		}
		return null;
	}

	private static boolean listed(String ids, int id) {
		return ids != null && Arrays.asList(ids.split(",")).contains(String.valueOf(id));
	}

	/**
	 * A file of portal/files/ with its Content-Length; "Range: bytes=from-[to]" gets that part (206).
	 * An unknown file is 404.
	 */
	private static void file(HttpExchange exchange, String name) throws IOException {
		byte[] data = name.length() == 0 || name.contains("/") ? null : read("files/" + name);
		if (data == null) {
			send(exchange, 404, "text/plain", utf8("not found"));
			return;
		}
		int from = 0;
		int to = data.length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring("bytes=".length()).split("-", 2);
			from = number(bounds[0]);
			to = bounds[1].trim().length() == 0 ? to : Math.min(to, number(bounds[1]));
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(exchange, 416, "text/plain", utf8("range not satisfiable"));
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		send(exchange, range == null ? 200 : 206, type, Arrays.copyOfRange(data, from, to + 1));
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", utf8(body));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", "" + body.length);
			exchange.sendResponseHeaders(code, -1);
		} else {
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return params;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] read(String name) throws IOException {
		InputStream in = PortalServer.class.getClassLoader().getResourceAsStream("portal/" + name);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
