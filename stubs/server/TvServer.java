// Stand-in for the online TV database server, which cannot be had here. It serves, on this
// machine, what the app asks for (search, series records, banners and their images, server
// time, updates, news and the mirror list), computed per request from the shows in shows.xml.
// Dates in shows.xml are days from today, so some episodes have always aired and some are still
// to come. Run from the project's root: java stubs/server/TvServer.java [port] [data file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TvServer {
	private static File data;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		data = new File(args.length > 1 ? args[1] : "stubs/server/shows.xml");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", TvServer::handle);
		server.start();
		System.out.println("TV data server stand-in on port " + port);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			// Only the text after the first '=' is taken, whatever the parameter is called, and a
			// query with no '=' is used whole. The real service reads its parameters by name.
			String arg = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
			String[] parts = path.split("/");
			if (path.equals("/search")) {
				xml(ex, search(root, arg.trim()));
			} else if (path.equals("/time")) {
				xml(ex, "<Items><Time>" + now() + "</Time></Items>");
			} else if (path.equals("/updates")) {
				xml(ex, updates(root, Long.parseLong(arg)));
			} else if (path.equals("/news")) {
				xml(ex, news(root, "http://" + ex.getRequestHeaders().getFirst("Host")));
			} else if (parts.length == 3 && parts[1].equals("news")) {
				Element item = (Element) root.getElementsByTagName("item").item(Integer.parseInt(parts[2]));
				send(ex, 200, "text/html", "<html><body><h1>" + esc(item.getAttribute("title")) + "</h1><p>" + esc(item.getTextContent().trim()) + "</p></body></html>");
			} else if (path.equals("/mirrors")) {
				// The mirror list always names only this host, with every type bit set, so every
				// later request comes back here instead of going to the service's own mirrors.
				xml(ex, "<Mirrors><Mirror><id>1</id><mirrorpath>http://" + esc(ex.getRequestHeaders().getFirst("Host"))
						+ "</mirrorpath><typemask>7</typemask></Mirror></Mirrors>");
			} else if (parts.length == 7 && parts[1].equals("api") && parts[3].equals("series") && path.endsWith("/all/en.xml")) {
				xml(ex, record(show(root, parts[4])));
			} else if (parts.length == 6 && parts[1].equals("api") && parts[3].equals("series") && parts[5].equals("banners.xml")) {
				xml(ex, banners(show(root, parts[4])));
			} else if (parts.length == 4 && parts[1].equals("banners") && path.endsWith(".jpg")) {
				send(ex, 200, "image/jpeg", image(root, parts[2], parts[3].substring(0, parts[3].length() - 4)));
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			send(ex, 404, "text/plain", "not found: " + e);
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void xml(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A day offset from today (UTC, as the app's SQLite current_date). */
	private static LocalDate date(String offset) {
		return LocalDate.now(ZoneOffset.UTC).plusDays(Long.parseLong(offset));
	}

	/** The same day as yyyy-MM-dd. */
	private static String day(String offset) {
		return date(offset).toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	/** The element under parent with that tag whose attribute has that value. */
	private static Element find(Element parent, String tag, String attr, String value) {
		NodeList list = parent.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			if (((Element) list.item(i)).getAttribute(attr).equals(value)) {
				return (Element) list.item(i);
			}
		}
		throw new IllegalArgumentException("no " + tag + " " + value);
	}

	private static Element show(Element root, String id) {
		return find(root, "show", "id", id);
	}

	private static String search(Element root, String name) {
		StringBuilder out = new StringBuilder("<Data>");
		NodeList shows = root.getElementsByTagName("show");
		for (int i = 0; i < shows.getLength() && !name.isEmpty(); i++) {
			Element s = (Element) shows.item(i);
			if (s.getAttribute("name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
				out.append("<Series>").append(tag("seriesid", s.getAttribute("id"))).append(tag("SeriesName", s.getAttribute("name"))).append("</Series>");
			}
		}
		return out.append("</Data>").toString();
	}

	/** The shows whose updated day (days from now) lies after the given time. */
	private static String updates(Element root, long since) {
		StringBuilder out = new StringBuilder("<Items>" + tag("Time", String.valueOf(now())));
		NodeList shows = root.getElementsByTagName("show");
		for (int i = 0; i < shows.getLength(); i++) {
			Element s = (Element) shows.item(i);
			if (now() + Long.parseLong(s.getAttribute("updated")) * 86400 > since) {
				out.append(tag("Series", s.getAttribute("id")));
			}
		}
		return out.append("</Items>").toString();
	}

	private static String record(Element s) {
		NodeList eps = s.getElementsByTagName("episode");
		String first = "";
		StringBuilder episodes = new StringBuilder();
		for (int i = 0; i < eps.getLength(); i++) {
			Element e = (Element) eps.item(i);
			// The episode id is built as show id + season + "0" + number. For example, show 80103,
			// season 1, episode 3 gives "80103103". The real service assigns its own ids.
			String id = s.getAttribute("id") + e.getAttribute("season") + "0" + e.getAttribute("number");
			String aired = day(e.getAttribute("aired"));
			first = first.isEmpty() || aired.compareTo(first) < 0 ? aired : first;
			episodes.append("<Episode>").append(tag("id", id)).append(tag("seriesid", s.getAttribute("id")))
					.append(tag("seasonid", s.getAttribute("id") + e.getAttribute("season")))
					.append(tag("SeasonNumber", e.getAttribute("season"))).append(tag("EpisodeNumber", e.getAttribute("number")))
					.append(tag("EpisodeName", e.getAttribute("name"))).append(tag("FirstAired", aired))
					.append(tag("Director", e.getAttribute("director"))).append(tag("Writer", e.getAttribute("writer")))
					.append(tag("GuestStars", e.getAttribute("guests"))).append(tag("Rating", e.getAttribute("rating")))
					.append(tag("Overview", e.getTextContent().trim())).append(tag("filename", "episodes/" + id + ".jpg"))
					.append(tag("IMDB_ID", "")).append("</Episode>");
		}
		return "<Data><Series>" + tag("id", s.getAttribute("id")) + tag("SeriesName", s.getAttribute("name"))
				+ tag("Rating", s.getAttribute("rating")) + tag("Overview", s.getElementsByTagName("overview").item(0).getTextContent().trim())
				+ tag("FirstAired", first) + tag("IMDB_ID", s.getAttribute("imdb")) + tag("zap2it_id", s.getAttribute("zap2it"))
				+ tag("Genre", s.getAttribute("genre")) + tag("Airs_DayOfWeek", s.getAttribute("airday"))
				+ tag("Airs_Time", s.getAttribute("airtime")) + "</Series>" + episodes + "</Data>";
	}

	/** The poster, then a season banner for each season element. */
	private static String banners(Element s) {
		String id = s.getAttribute("id");
		StringBuilder out = new StringBuilder("<Banners><Banner>" + tag("BannerPath", "posters/" + id + ".jpg") + tag("BannerType", "poster") + "</Banner>");
		NodeList seasons = s.getElementsByTagName("season");
		for (int i = 0; i < seasons.getLength(); i++) {
			String n = ((Element) seasons.item(i)).getAttribute("number");
			out.append("<Banner>").append(tag("BannerPath", "seasons/" + id + "-" + n + ".jpg")).append(tag("BannerType", "season"))
					.append(tag("Season", n)).append("</Banner>");
		}
		return out.append("</Banners>").toString();
	}

	/** A plain JPEG in the show's or the season's colour: posters/ID or seasons/ID-N. */
	private static byte[] image(Element root, String kind, String name) throws IOException {
		String[] ids = name.split("-");
		Element s = show(root, ids[0]);
		String color = kind.equals("posters") ? s.getAttribute("color") : find(s, "season", "number", ids[1]).getAttribute("color");
		// Every image is a 170 by 250 block of one colour; the real service sends its stored
		// artwork.
		BufferedImage img = new BufferedImage(170, 250, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, 170, 250);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private static String news(Element root, String host) {
		StringBuilder out = new StringBuilder("<rss version=\"2.0\" xmlns:feedburner=\"urn:feedburner\"><channel>");
		NodeList items = root.getElementsByTagName("item");
		DateTimeFormatter rfc = DateTimeFormatter.RFC_1123_DATE_TIME;
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String date = rfc.format(date(item.getAttribute("days")).atStartOfDay().atOffset(ZoneOffset.UTC));
			out.append("<item>").append(tag("title", item.getAttribute("title"))).append(tag("pubDate", date))
					.append(tag("feedburner:origLink", host + "/news/" + i)).append("</item>");
		}
		return out.append("</channel></rss>").toString();
	}
}
