// Stand-in for the app's content server, which can't be had: it serves, on this machine, the
// menu, the articles (home, by category "c" or by search "searchq"), each article's page and a
// plain photo of the asked size, all from content.txt beside it.
// Alone: java -cp target/classes server.ContentServer
package server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ContentServer {
	// the port of the app's "basepath" string
	public static final int PORT = 8642;
	static final String BASE = "http://localhost:" + PORT + "/";
	private final List<String[]> menu = new ArrayList<>(), articles = new ArrayList<>();
	private final HttpServer server;

	public ContentServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/server/content.txt"))) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("menu")) {
				menu.add(f);
			} else if (f[0].equals("article")) {
				articles.add(f);
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = p.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		StringBuilder out = new StringBuilder("<articles>");
		switch (ex.getRequestURI().getPath()) {
		case "/menu":
			for (String[] m : menu) {
				String photo = m[2].equals("0") ? BASE + "photo?id=logo" : "";
				element(out, "titolo", m[1], "menuid", m[2], "background", m[3], "color", m[4], "admob",
						m[5], "analytics", m[6], "photo", photo);
			}
			break;
		case "/articles":
			String c = q.get("c"), search = q.get("searchq");
			int found = 0;
			for (String[] a : articles) {
				if ((c == null || c.equals(a[2]))
						&& (search == null || a[4].toLowerCase().contains(search.toLowerCase()))) {
					element(out, "titolo", a[4], "photo", BASE + "photo?id=" + a[1], "tipo", a[3], "link",
							BASE + "page?id=" + a[1], "menuid", a[2]);
					found++;
				}
			}
			if (found == 0) {
				element(out, "searchok", "false");
			}
			break;
		case "/page":
			String page = "";
			for (String[] a : articles) {
				if (a[1].equals(q.get("id"))) {
					page = "<html><body><h1>" + a[4] + "</h1><p>" + a[5] + "</p></body></html>";
				}
			}
			send(ex, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			return;
		case "/photo":
			int w = Integer.parseInt(q.get("w")), h = Integer.parseInt(q.get("h"));
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Color color = Color.getHSBColor((q.get("id").hashCode() & 15) / 16f, 0.5f, 0.8f);
			Graphics g = image.getGraphics();
			g.setColor(color);
			g.fillRect(0, 0, w, h);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(ex, "image/png", png.toByteArray());
			return;
		default:
			send(ex, "text/plain", new byte[0]);
			return;
		}
		out.append("</articles>");
		send(ex, "text/xml; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	// one <article>, with an element for each name and value that has a value
	private static void element(StringBuilder out, String... nameValues) {
		out.append("<article>");
		for (int i = 0; i < nameValues.length; i += 2) {
			String v = nameValues[i + 1];
			if (!v.isEmpty()) {
				out.append('<').append(nameValues[i]).append('>')
						.append(v.replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(nameValues[i]).append('>');
			}
		}
		out.append("</article>");
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new ContentServer();
		System.out.println("content server on " + BASE);
	}
}
