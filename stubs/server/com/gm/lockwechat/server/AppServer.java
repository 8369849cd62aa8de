/*
 * Stand-in for the app's own push server, which is not part of this project: it keeps the
 * registration ids that ServerUtilities reports. POST /register and POST /unregister take
 * regId=<id> as a form; GET / lists the ids, one a line. Not compiled into the app.
 * Start: java stubs/server/com/gm/lockwechat/server/AppServer.java [port], port 8765 by default.
 */
package com.gm.lockwechat.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AppServer {

	public final Set<String> ids = Collections.synchronizedSet(new LinkedHashSet<String>());
	private final HttpServer server;

	public AppServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String regId = null;
		for (String pair : body.split("&")) {
			if (pair.startsWith("regId=")) {
				regId = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
			}
		}
		int status = 200;
		if (!"POST".equals(exchange.getRequestMethod())) {
			status = path.equals("/") ? 200 : 404;
		} else if (regId == null || regId.isEmpty()) {
			status = 400;
		} else if (path.equals("/register")) {
			ids.add(regId);
		} else if (path.equals("/unregister")) {
			ids.remove(regId);
		} else {
			status = 404;
		}
		byte[] reply = (status == 200 ? String.join("\n", ids) : "error " + status)
				.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new AppServer(port);
		System.out.println("app server on http://localhost:" + port);
	}
}
