/*
 * Plain stand-in for the ad SDK's server (ad services are not rebuilt): an HTTP server on 127.0.0.1
 * that answers AppControler's posts (act=get_cpi_list: the list in ad_list.xml beside this file;
 * act=get_gid: a new gid; any other act: status 200) and serves banner.png for every image URL.
 */
package jp.co.galvetia.appc.sdk.android.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
	private static final Pattern ACT = Pattern.compile("name=\"act\"\r\n\r\n([^\r]*)\r\n");

	/** 127.0.0.1 の port (0 なら空いているもの) で起動する */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body;
				String type;
				if (ex.getRequestMethod().equals("GET")) {
					body = resource("banner.png");
					type = "image/png";
				} else {
					Matcher m = ACT.matcher(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
					String act = m.find() ? m.group(1) : "";
					if (act.equals("get_cpi_list")) {
						body = resource("ad_list.xml");
					} else if (act.equals("get_gid")) {
						body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><status>200</status><gid>"
								+ UUID.randomUUID() + "</gid></result>").getBytes("UTF-8");
					} else {
						body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><status>200</status></result>".getBytes("UTF-8");
					}
					type = "text/xml; charset=UTF-8";
				}
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = AdServer.class.getResourceAsStream(name);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
