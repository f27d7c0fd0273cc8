// Stand-in for the canteen menu server (export.php and rate.php), which can't be had here. It
// serves the menus in stubs/menus.txt on 127.0.0.1:80; the hosts file stubs/hosts points the two
// host names the app calls at this machine. Ratings are kept in memory while it runs.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CanteenServer {
	private static HttpServer server;

	/** canteen id -> weekday (0 = Monday) -> dishes as {type, name, price} */
	private static final Map<String, List<List<String[]>>> menus = new HashMap<>();
	/** "canteen/date/dish" -> device -> rating */
	private static final Map<String, Map<String, Float>> ratings = new HashMap<>();
	/** The query of each export request since start, for tests to read. */
	public static final List<String> exportQueries = new CopyOnWriteArrayList<>();

	/** Starts serving, with no ratings yet. */
	public static synchronized void start() throws IOException {
		stop();
		menus.clear();
		ratings.clear();
		exportQueries.clear();
		for (String line : Files.readAllLines(Paths.get("stubs/menus.txt"), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			List<List<String[]>> week = menus.computeIfAbsent(f[0], k -> new ArrayList<>());
			for (int d = 0; d < 7; d++) {
				if (week.size() <= d) week.add(new ArrayList<>());
				if (f[1].indexOf('0' + d) >= 0) week.get(d).add(new String[] { f[2], f[3], f[4] });
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/canteen/eisenach/export.php", CanteenServer::export);
		server.createContext("/canteen/eisenach/rate.php", CanteenServer::rate);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	private static synchronized void export(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		exportQueries.add(exchange.getRequestURI().getRawQuery());
		List<List<String[]>> week = menus.get(q.get("id"));
		LocalDate monday;
		try {
			LocalDate date = LocalDate.parse(q.get("date"));
			monday = date.minusDays(date.getDayOfWeek().getValue() - 1);
		} catch (RuntimeException e) {
			week = null;
			monday = null;
		}
		if (week == null) {
			answer(exchange, 400, "bad request");
			return;
		}
		StringBuilder xml = new StringBuilder("<canteen id=\"" + q.get("id") + "\">");
		for (List<String[]> day : week) xml.append("<count>").append(day.size()).append("</count>");
		for (int d = 0; d < 7; d++) {
			for (int i = 0; i < week.get(d).size(); i++) {
				String[] dish = week.get(d).get(i);
				Map<String, Float> votes = ratings.getOrDefault(q.get("id") + "/" + monday.plusDays(d) + "/" + i, Map.of());
				float sum = 0;
				for (float v : votes.values()) sum += v;
				xml.append("<dish><menu>").append(dish[1]).append("</menu><type>").append(dish[0])
						.append("</type><price>").append(dish[2])
						.append("</price><ratingAVG>").append(votes.isEmpty() ? 0f : sum / votes.size())
						.append("</ratingAVG><ratingCount>").append(votes.size())
						.append("</ratingCount><ratingValue>").append(votes.getOrDefault(q.getOrDefault("devid", ""), 0f))
						.append("</ratingValue></dish>");
			}
		}
		StringBuilder body = new StringBuilder();
		xml.append("</canteen>").chars().forEach(c -> body.append(c < 128 ? String.valueOf((char) c) : "&#" + c + ";"));
		answer(exchange, 200, body.toString());
	}

	private static synchronized void rate(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		List<List<String[]>> week = menus.get(q.get("id"));
		LocalDate today = LocalDate.now();
		try {
			int dish = Integer.parseInt(q.get("menu"));
			float rating = Float.parseFloat(q.get("rating"));
			if (week == null || dish < 0 || dish >= week.get(today.getDayOfWeek().getValue() - 1).size()) {
				throw new IllegalArgumentException();
			}
			ratings.computeIfAbsent(q.get("id") + "/" + today + "/" + dish, k -> new HashMap<>()).put(q.get("device"), rating);
		} catch (RuntimeException e) {
			answer(exchange, 400, "bad request");
			return;
		}
		answer(exchange, 200, "OK");
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
