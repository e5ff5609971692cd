/*
 * Plain stand-in for the game's ranking server (the real one is not rebuilt): an HTTP server on
 * 127.0.0.1 that keeps each a_key's latest team for its lifetime and answers the ranking as the
 * JSON that UserData.setOnlineData reads: [topRank, [a_key, name, cost, team], ...], highest cost
 * first, at most 20 rows (the online tower's floors).
 */
package jp.gr.java_conf.nullsoft.bouken02.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RankingServer {
	private static final int MAX_ROWS = 20;

	/** a_key ごとの最新の投稿 */
	private final Map<String, Map<String, String>> teams = new LinkedHashMap<String, Map<String, String>>();

	/** 127.0.0.1 の port (0 なら空いているもの) で起動する */
	public static HttpServer start(int port) throws IOException {
		final RankingServer ranking = new RankingServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = ranking.post(parseForm(new String(ex.getRequestBody().readAllBytes(), "UTF-8"))).getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private synchronized String post(Map<String, String> team) {
		if (team.get("a_key") != null) {
			teams.put(team.get("a_key"), team);
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(teams.values());
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Long.compare(cost(b), cost(a));
			}
		});
		JSONArray answer = new JSONArray();
		answer.put(1);
		for (Map<String, String> row : rows.subList(0, Math.min(MAX_ROWS, rows.size()))) {
			answer.put(new JSONArray().put(row.get("a_key")).put(row.get("name")).put(cost(row)).put(row.get("team")));
		}
		return answer.toString();
	}

	private static long cost(Map<String, String> team) {
		return Long.parseLong(team.get("cost"));
	}
}
