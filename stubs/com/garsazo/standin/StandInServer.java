/* Stand-in for the ad and promotion servers: a local HTTP server on 127.0.0.1:8765 answering the ads type,
   the cross-promotion token, banner and panel JSON, placeholder PNG images and the more-games page. */
package com.garsazo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {
	public static final int PORT = 8765;
	static final String HOST = "http://127.0.0.1:" + PORT;
	public static volatile String adsType = "greystripe";
	/** Paths of the requests received, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				String path = x.getRequestURI().getPath();
				String query = x.getRequestURI().getQuery();
				requests.add(path);
				int code = 200;
				String type = "application/json";
				byte[] body;
				if (path.equals("/ads_type")) {
					type = "text/plain";
					body = adsType.getBytes("UTF-8");
				} else if (path.equals("/xpromt/credit/get_token")) {
					body = (query != null && query.matches("(.*&)?app_key=[^&]+.*") && query.contains("signature=")
							? "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"token\":\"standin-token\",\"get_banner\":\"" + HOST
									+ "/xpromt/banner\",\"get_panel\":\"" + HOST + "/xpromt/panel\",\"get_json_panel\":\""
									+ HOST + "/xpromt/json_panel\",\"timeout\":30}}"
							: "{\"ret\":1,\"msg\":\"app_key or signature missing\"}").getBytes("UTF-8");
				} else if (path.equals("/xpromt/json_panel")) {
					body = list("panel", 5);
				} else if (path.equals("/xpromt/banner")) {
					body = list("banner", 2);
				} else if (path.startsWith("/images/") && path.endsWith(".png")) {
					type = "image/png";
					body = png(200, 100, 0x404040 | path.hashCode() & 0xffffff);
				} else if (path.startsWith("/gmg") || path.equals("/xpromt/panel")) {
					type = "text/html";
					body = ("<html><body><h1>More games</h1><p><a href=\"" + HOST + "/gmg/app/1\">Game 1</a></p>"
							+ "<p><a href=\"" + HOST + "/gmg/app/2\">Game 2</a></p></body></html>").getBytes("UTF-8");
				} else {
					code = 404;
					type = "text/plain";
					body = "not found".getBytes("UTF-8");
				}
				x.getResponseHeaders().set("Content-Type", type);
				x.sendResponseHeaders(code, body.length);
				x.getResponseBody().write(body);
				x.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static byte[] list(String kind, int n) throws IOException {
		StringBuilder sb = new StringBuilder("{\"ret\":0,\"data\":[");
		for (int i = 1; i <= n; i++)
			sb.append(i > 1 ? "," : "").append("{\"name\":\"Game ").append(i).append("\",\"url\":\"").append(HOST)
					.append("/images/xpromt/").append(kind).append('/').append(i).append(".png\",\"link\":\"")
					.append(HOST).append("/gmg/app/").append(i).append("\"}");
		return sb.append("]}").toString().getBytes("UTF-8");
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(header);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
