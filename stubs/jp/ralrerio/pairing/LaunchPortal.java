package jp.ralrerio.pairing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud game service's launch portal, which cannot be had here: a small HTTP server
 * on 127.0.0.1 (the JDK's own). The app's fixed portal host names reach it through the JVM's
 * http.proxyHost/http.proxyPort settings, which it answers as a proxy would.
 * It holds the pairing codes it is given, each with the game sessions it leads to; checkPairingCode.php
 * issues an access token for a code it holds, VirtualGamepadConnect.php answers a token it issued
 * with that code's sessions. Anything else is refused (returncode 1).
 */
public class LaunchPortal implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, List<Session>> sessionsByCode = new ConcurrentHashMap<String, List<Session>>();
	private final Map<String, List<Session>> sessionsByToken = new ConcurrentHashMap<String, List<Session>>();

	public LaunchPortal() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/launchportal/virtualGamepad/checkPairingCode.php", this::checkPairingCode);
		server.createContext("/launchportal/virtualGamepad/VirtualGamepadConnect.php", this::connect);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Makes the portal hold a pairing code that leads to these sessions. */
	public void addPairingCode(String pairingCode, List<Session> sessions) {
		sessionsByCode.put(pairingCode, sessions);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private void checkPairingCode(HttpExchange exchange) throws IOException {
		String code = query(exchange, "pairingCode");
		StringBuilder xml = new StringBuilder();
		if (code != null && sessionsByCode.containsKey(code)) {
			String token = UUID.randomUUID().toString().replace("-", "");
			sessionsByToken.put(token, sessionsByCode.get(code));
			xml.append("  <returncode>0</returncode>\n  <returnstring>OK</returnstring>\n")
					.append("  <accessToken>").append(token).append("</accessToken>\n");
		} else {
			xml.append("  <returncode>1</returncode>\n  <returnstring>unknown pairing code</returnstring>\n");
		}
		answer(exchange, xml);
	}

	private void connect(HttpExchange exchange) throws IOException {
		List<Session> sessions = sessionsByToken.get(String.valueOf(query(exchange, "accessToken")));
		StringBuilder xml = new StringBuilder();
		if (sessions == null) {
			xml.append("  <returncode>1</returncode>\n  <returnstring>unknown access token</returnstring>\n");
		} else {
			xml.append("  <returncode>0</returncode>\n  <returnstring>OK</returnstring>\n");
			for (Session session : sessions) {
				xml.append("  <session>\n")
						.append("    <ip>").append(session.getIp()).append("</ip>\n")
						.append("    <port>").append(session.getPort()).append("</port>\n")
						.append("    <securityToken>").append(session.getSecurityToken()).append("</securityToken>\n")
						.append("    <nickName>").append(session.getNickName()).append("</nickName>\n")
						.append("    <clientProfile>").append(session.getClientProfile()).append("</clientProfile>\n")
						.append("  </session>\n");
			}
		}
		answer(exchange, xml);
	}

	private static void answer(HttpExchange exchange, StringBuilder body) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n" + body + "</response>\n")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
