/*
 * Replacement of the app's server (the real one can't be had): a small working server with only
 * the JDK. It keeps users and their records in memory, seeded from data.txt beside this file, and
 * computes every answer from the request and that state. The app reaches it through HttpUtils when
 * the system property yoyu.server points at it.
 * Start: java stubs/server/AppServer.java [port, 8090] [data file, stubs/server/data.txt]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppServer {

	private final Map<String, String> config = new LinkedHashMap<>();
	/** Records by kind (user, log, task, apply, reward, channel), each a row of fields, newest first. */
	private final Map<String, List<String[]>> records = new HashMap<>();
	private String version = "";
	private double red;

	public AppServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "version":
				version = f[1];
				break;
			case "red":
				red = Double.parseDouble(f[1]);
				break;
			case "config":
				config.put(f[1], f[2]);
				break;
			default:
				rows(f[0]).add(f);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt");
		HttpServer http = new AppServer(data).start(port);
		System.out.println("server replacement on http://127.0.0.1:" + http.getAddress().getPort());
	}

	/** Listens on 127.0.0.1 at the port (0: a free one); getAddress().getPort() tells which. */
	public HttpServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		p.putAll(params(body));
		String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		String path = ex.getRequestURI().getPath().toLowerCase();
		String answer = answer(path, p, host);
		byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	String answer(String path, Map<String, String> p, String host) {
		String action = p.getOrDefault("action", "");
		String uid = p.getOrDefault("UserId", "");
		switch (path) {
		case "/android/version.aspx":
			return json(true, "version", version);
		case "/android/config.aspx":
			String value = config.get(p.get("name"));
			return action.equals("info") && value != null ? json(true, p.get("name"), value) : json(false);
		case "/android/user.aspx":
			if (action.equals("imei")) {
				String[] u = find("user", 2, p.get("imei"));
				return u == null ? json(false)
						: json(true, "clientname", u[4], "thumb", url(host, u[5]), "isred", u[6], "money", u[7],
								"point", u[8], "allmoney", u[9]);
			}
			if (action.equals("red")) {
				return claimRed(uid);
			}
			return register(p, host);
		case "/android/invite.aspx":
			return invite(action, uid, page(p));
		case "/android/userlog.aspx":
			return list(page(rowsOf("log", uid), p), 2, "point", 3, "addtime", 4, "intro");
		case "/android/point.aspx":
			return list(page(rowsOf("task", uid), p), 2, "points", 3, "addtime");
		case "/android/userapplication.aspx":
			return list(page(rowsOf("apply", uid), p), 2, "number", 3, "addtime", 4, "intro", 5, "success");
		case "/android/sdk.aspx":
			List<String> channels = new ArrayList<>();
			for (String[] c : rows("channel").subList(0, Math.min(10, rows("channel").size()))) {
				channels.add(json("rank", c[1], "typename", c[2], "name", c[3], "images", url(host, c[4])));
			}
			return action.equals("list") && !channels.isEmpty() ? result(channels) : json(false);
		case "/wap/exchanges.aspx":
			String[] u = find("user", 1, p.get("userId"));
			return u == null ? "" : host + "wap/mall.aspx?uid=" + u[1] + "&credits=" + u[8];
		default:
			return null;
		}
	}

	/** The red envelope: once a user, credited to the balance and total income, and logged. */
	private String claimRed(String uid) {
		String[] u = find("user", 1, uid);
		if (u == null || u[6].equals("1")) {
			return json(false);
		}
		u[6] = "1";
		u[7] = money(Double.parseDouble(u[7]) + red);
		u[9] = money(Double.parseDouble(u[9]) + red);
		rows("log").add(0, new String[] { "log", uid, "+" + money(red) + "元", now(), "领取红包" });
		return json(true, "money", u[7]);
	}

	/** WeChat login: finds the user of that unionid, or registers one with inviteid as its inviter. */
	private String register(Map<String, String> p, String host) {
		String[] u = find("user", 3, p.get("unionid"));
		if (u == null) {
			int id = 10000;
			for (String[] o : rows("user")) {
				id = Math.max(id, Integer.parseInt(o[1]));
			}
			u = new String[] { "user", String.valueOf(id + 1), p.get("hdweid"), p.get("unionid"), p.get("username"),
					p.getOrDefault("thumb", ""), "0", "0.00", "0", "0.00", p.getOrDefault("inviteid", "0"), now() };
			rows("user").add(0, u);
		} else {
			u[2] = p.get("hdweid");
		}
		return json(true, "money", u[7], "allmoney", u[9], "userid", u[1], "clientname", u[4], "allpoint", u[8],
				"nickname", u[4], "thumb", url(host, u[5]), "inviteid", u[10]);
	}

	private String invite(String action, String uid, int page) {
		List<String[]> invited = new ArrayList<>();
		for (String[] u : rows("user")) {
			if (u[10].equals(uid)) {
				invited.add(u);
			}
		}
		List<String[]> rewards = rowsOf("reward", uid);
		switch (action) {
		case "invite":
		case "frien":
			return json(true, "count", String.valueOf(invited.size()));
		case "reward":
			double sum = 0;
			for (String[] r : rewards) {
				sum += Double.parseDouble(r[3]);
			}
			return json(true, "money", money(sum));
		case "count":
			List<String[]> rows = new ArrayList<>();
			for (String[] u : page(invited, page, 10)) {
				double from = 0;
				for (String[] r : rewards) {
					from += r[2].equals(u[1]) ? Double.parseDouble(r[3]) : 0;
				}
				rows.add(new String[] { money(from), u[11], "邀请了" + u[4] + "（" + u[1] + "）" });
			}
			return list(rows, 0, "point", 1, "addtime", 2, "intro");
		case "divided":
			return list(page(rewards, page, 10), 3, "point", 4, "addtime", 5, "intro");
		default:
			return json(false);
		}
	}

	private List<String[]> rows(String kind) {
		return records.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private List<String[]> rowsOf(String kind, String uid) {
		List<String[]> mine = new ArrayList<>();
		for (String[] r : rows(kind)) {
			if (r[1].equals(uid)) {
				mine.add(r);
			}
		}
		return mine;
	}

	private String[] find(String kind, int field, String value) {
		for (String[] r : rows(kind)) {
			if (r[field].equals(value)) {
				return r;
			}
		}
		return null;
	}

	private static int page(Map<String, String> p) {
		return Integer.parseInt(p.getOrDefault("page", "1"));
	}

	private static List<String[]> page(List<String[]> rows, Map<String, String> p) {
		return page(rows, page(p), Integer.parseInt(p.getOrDefault("size", "10")));
	}

	private static List<String[]> page(List<String[]> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** A page of rows as {"success":true,"result":[...]}, each row's fields at the given places and keys. */
	private static String list(List<String[]> rows, Object... placesAndKeys) {
		List<String> items = new ArrayList<>();
		for (String[] r : rows) {
			String[] kv = new String[placesAndKeys.length];
			for (int i = 0; i < kv.length; i += 2) {
				kv[i] = (String) placesAndKeys[i + 1];
				kv[i + 1] = r[(Integer) placesAndKeys[i]];
			}
			items.add(json(kv));
		}
		return items.isEmpty() ? json(false) : result(items);
	}

	private static String result(List<String> items) {
		return "{\"success\":true,\"result\":[" + String.join(",", items) + "]}";
	}

	private static String json(boolean success, String... kv) {
		String fields = json(kv);
		return "{\"success\":" + success + (kv.length > 0 ? "," + fields.substring(1) : "}");
	}

	private static String json(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i > 0 ? "," : "").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String url(String host, String path) {
		return path.isEmpty() || path.contains("://") ? path : host + path;
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}
}
