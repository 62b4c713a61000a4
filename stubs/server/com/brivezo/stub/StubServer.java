// Stand-in for the app's backend servers (api.cinema.example, api.cinema-service.example, api.map.baidu.com).
package com.brivezo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend, which can't be had: the API at http://api.cinema.example/api/service, the
 * poster/photo/avatar/discount/news images, voice clips and news pages its replies name (placeholders: plain PNGs,
 * silent WAVs, a simple HTML page), and the Baidu static map image http://api.map.baidu.com/staticimage (a plain PNG).
 * The host names reach it through stubs/hosts (-Djdk.net.hosts.file); it listens on 127.0.0.1:80. Data: the JSON
 * files in stubs/data (system property stub.data overrides the directory), see StubStore.
 * <p>
 * Run it alone: mvn -q test-compile exec:java -Dexec.mainClass=com.brivezo.stub.StubServer -Dexec.classpathScope=test
 */
public final class StubServer {

	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	private static HttpServer server;
	private static volatile StubStore store;

	private StubServer() {
	}

	/** Starts the server on 127.0.0.1:80 (idempotent). */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		store();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stub-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Reloads the data files and forgets sessions, orders, codes and feedback reports. */
	public static synchronized void reset() {
		try {
			store = new StubStore(dataDir());
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + dataDir(), e);
		}
	}

	/** The code validcode_Query "sent by SMS" to this mobile (plain number), or null. */
	public static String lastValidCode(String mobile) {
		return store().lastValidCode(mobile);
	}

	/** What the outside pay page would do: marks an order paid (status "4"). False when there is no such order. */
	public static boolean markPaid(String orderId) {
		return store().markPaid(orderId);
	}

	/** The feedback_Add reports received, each as its request parameters (feedback_type, content, ...). */
	public static List<Map<String, String>> feedbacks() {
		return store().feedbacks();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("StubServer listening on http://127.0.0.1:80, data " + dataDir().toAbsolutePath());
		Thread.currentThread().join();
	}

	private static Path dataDir() {
		return Paths.get(System.getProperty("stub.data", "stubs/data"));
	}

	private static StubStore store() {
		if (store == null) {
			reset();
		}
		return store;
	}

	// ------------------------------------------------------------------ HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = params(ex);
			if (path.equals("/api/service")) {
				String session = ex.getRequestHeaders().getFirst("session_id");
				sendJson(ex, store().call(params.get("action"), params, session));
			} else if (path.equals("/staticimage")) {
				int width = Math.min(num(params.get("width"), 400), 2000);
				int height = Math.min(num(params.get("height"), 300), 2000);
				send(ex, 200, "image/png", png(width, height, 0xdde6d5));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				sendImage(ex, path);
			} else if (path.startsWith("/voice/") && path.endsWith(".wav")) {
				int seconds = store().voiceLength(path.substring(7, path.length() - 4));
				if (seconds < 0) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "audio/wav", silentWav(Math.max(1, Math.min(seconds, 60))));
				}
			} else if (path.startsWith("/news/") && path.endsWith(".html")) {
				JSONObject news = store().newsItem(path.substring(6, path.length() - 5));
				if (news == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/html;charset=UTF-8", newsPage(news).getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Query string parameters, plus the body's: multipart/form-data text parts or a url-encoded form. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decodeForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length == 0) {
			return params;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = null;
		if (type != null && type.contains("boundary=")) {
			boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		} else if (text.startsWith("--") && text.contains("\r\n")) {
			boundary = text.substring(2, text.indexOf("\r\n"));
		}
		if (boundary == null) {
			decodeForm(new String(body, StandardCharsets.UTF_8), params);
			return params;
		}
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			Matcher name = PART_NAME.matcher(head);
			if (!name.find() || head.contains("filename=")) {
				continue;
			}
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void decodeForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static int num(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Shared objects (a movie in several plans) are written out in full each time, not as "$ref". */
	private static void sendJson(HttpExchange ex, JSONObject reply) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.flush();
	}

	// ------------------------------------------------------------------ placeholder files

	/** A plain PNG sized for the kind of image (the folder after /img/), tinted by its path. */
	private static void sendImage(HttpExchange ex, String path) throws IOException {
		String kind = path.substring(5, Math.max(5, path.indexOf('/', 5)));
		int width = 200, height = 200;
		if (kind.equals("poster")) {
			width = 270;
			height = 380;
		} else if (kind.equals("horizon")) {
			width = 640;
			height = 360;
		} else if (kind.equals("photo")) {
			width = 640;
			height = 400;
		} else if (kind.equals("photo-s")) {
			width = 160;
			height = 100;
		} else if (kind.equals("avatar")) {
			width = 64;
			height = 64;
		} else if (kind.equals("discount") || kind.equals("news") || kind.equals("cinema")) {
			width = 300;
			height = 200;
		}
		send(ex, 200, "image/png", png(width, height, 0x808080 | (path.hashCode() & 0x7f7f7f)));
	}

	private static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		Arrays.fill(pixels, rgb);
		image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Silent audio: PCM WAV, 8000 Hz, 8 bit, mono. */
	private static byte[] silentWav(int seconds) {
		int dataLength = 8000 * seconds;
		byte[] wav = new byte[44 + dataLength];
		ByteBuffer head = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength);
		head.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
		head.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		head.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
		Arrays.fill(wav, 44, wav.length, (byte) 0x80);
		return wav;
	}

	private static String newsPage(JSONObject news) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(news.getString("title"))
				+ "</title></head><body><h1>" + escape(news.getString("title")) + "</h1><p>"
				+ escape(news.getString("createTime")) + "</p><img src=\"" + escape(news.getString("imageBig"))
				+ "\" alt=\"\"><p>" + escape(news.getString("content")) + "</p></body></html>";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
