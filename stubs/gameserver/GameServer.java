// Stand-in for the game's server (not available): reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), it takes the game's form posts, keeps players by deviceId in memory and serves the ranking page.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer implements HttpHandler {
	private static final List<String> POSTS = Arrays.asList("app_register", "update_user_info", "update_user_score",
			"app_online", "update_top_level", "update_token");
	private final Map<String, Map<String, String>> players = new ConcurrentHashMap<String, Map<String, String>>();
	private final HttpServer server;
	private final int vercode;

	/** args: port, latest version code */
	public static void main(String[] args) throws IOException {
		GameServer s = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println("Game server on 127.0.0.1:" + s.getPort() + " (use it as the HTTP proxy)");
	}

	/** port 0: any free port */
	public static GameServer start(int port, int vercode) throws IOException {
		return new GameServer(port, vercode);
	}

	private GameServer(int port, int vercode) throws IOException {
		this.vercode = vercode;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** What the server holds for a device (null if it never posted). */
	public Map<String, String> player(String deviceId) {
		return players.get(deviceId);
	}

	public void handle(HttpExchange ex) throws IOException {
		// a proxied request has an absolute URI; only its path counts
		String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
		Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
		form.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String id = form.get("deviceId"), type = "text/plain", body = "OK";
		if (path.equals("ranking")) {
			type = "text/html";
			body = page(id);
		} else if (path.equals("app_register")) {
			body = "{\"status\":1,\"vercode\":" + vercode + "}";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
		// kept once answered, so whoever sees the record sees a finished request
		if (id != null && POSTS.contains(path))
			players.computeIfAbsent(id, k -> new ConcurrentHashMap<String, String>()).putAll(form);
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				String[] p = kv.split("=", 2);
				m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
						p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
			}
		return m;
	}

	private static int score(Map<String, String> p) {
		try {
			return Integer.parseInt(p.get("total_score"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s == null ? "?" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String page(String id) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(players.values());
		list.sort((a, b) -> score(b) - score(a));
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> p = list.get(i);
			rows.append("<tr").append(p.get("deviceId").equals(id) ? " class=me" : "").append("><td>").append(i + 1)
					.append("</td><td>").append(esc(p.get("username"))).append("</td><td>").append(score(p)).append("</td></tr>");
		}
		return "<!DOCTYPE html><html><head><meta charset=utf-8><title>Ranking</title><style>.me{font-weight:bold}</style>"
				+ "<script>function setBestFishCoin(a){var s='';for(var i=0;i<a.length;i++)s+='<li>Level '+a[i].level+': '+a[i].score+'</li>';"
				+ "document.getElementById('best').innerHTML=s;}"
				+ "function setUserName(o){document.getElementById('name').textContent=o.name;}"
				+ "function setTotalFishCoin(n){document.getElementById('total').textContent=n;}</script></head><body>"
				+ "<h1>Ranking</h1><p><span id=name></span>: <span id=total></span> fishcoin "
				+ "<button onclick='odybird.edit_user()'>Edit name</button> <button onclick='odybird.exit()'>Exit</button></p>"
				+ "<table><tr><th>#</th><th>Name</th><th>Fishcoin</th></tr>" + rows + "</table><ul id=best></ul></body></html>";
	}
}
