package bdlive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the BD-Live analytics web service, on the JDK alone. It listens on 127.0.0.1 and
 * serves POST /BDLiveServices/service.asmx/FeatureData: the body is "xmlString=" followed by the
 * request XML. A CreateAnalytics feature request is recorded, printed as one line and answered
 * with status 100; any other request is answered with an Error status that gives the reason.
 * <p>
 * Usage: java bdlive.FeatureDataServer [port], where port 0 takes any free port.
 */
public class FeatureDataServer implements HttpHandler {

	public static final String PATH = "/BDLiveServices/service.asmx/FeatureData";

	private HttpServer server;
	/**
	 * The recorded FeatureEvents, in the order they arrived.
	 */
	private List events = new ArrayList();

	/**
	 * One recorded event: the request headers, the analytic type, and the elements of
	 * analyticData by name, in document order.
	 */
	public static class FeatureEvent {
		public final Headers headers;
		public final String type;
		public final Map data = new LinkedHashMap();

		FeatureEvent(Headers headers, String type) {
			this.headers = headers;
			this.type = type;
		}

		public String toString() {
			StringBuffer line = new StringBuffer();
			line.append("Disc-Id=").append(headers.getFirst("Disc-Id"));
			line.append(" Organization-Id=").append(headers.getFirst("Organization-Id"));
			line.append(" Player-Id=").append(headers.getFirst("Player-Id"));
			line.append(" analyticType=").append(type);
			line.append(" analyticData=").append(data);
			return line.toString();
		}
	}

	public FeatureDataServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext(PATH, this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Returns a copy of the events recorded so far.
	 */
	public synchronized List getEvents() {
		return new ArrayList(events);
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			FeatureEvent event = readEvent(exchange);
			System.out.println("FeatureData event: " + event);
			synchronized (this) {
				events.add(event);
			}
			answer = status(100, "Information", "Success");
		}
		catch (Exception e) {
			System.out.println("FeatureData request refused: " + e.getMessage());
			answer = status(400, "Error", escape(String.valueOf(e.getMessage())));
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Reads the api request XML of a FeatureData post into an event.
	 */
	private FeatureEvent readEvent(HttpExchange exchange) throws Exception {
		if (!"POST".equals(exchange.getRequestMethod())) {
			throw new IOException("Expected a POST, was " + exchange.getRequestMethod());
		}
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		if (!body.startsWith("xmlString=")) {
			throw new IOException("Expected the xmlString form field");
		}
		Element api = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(body.substring("xmlString=".length()))))
				.getDocumentElement();
		if (!"api".equals(api.getTagName()) || !"FeatureData".equals(api.getAttribute("type"))) {
			throw new IOException("Expected an api of type FeatureData");
		}
		Element feature = child(api, "feature");
		if (!"CreateAnalytics".equals(feature.getAttribute("action"))) {
			throw new IOException("Unknown feature action " + feature.getAttribute("action"));
		}
		Element dataXml = child(feature, "dataXml");
		FeatureEvent event = new FeatureEvent(exchange.getRequestHeaders(),
				child(dataXml, "analyticType").getTextContent());
		for (Node node = child(dataXml, "analyticData").getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				event.data.put(node.getNodeName(), node.getTextContent());
			}
		}
		return event;
	}

	private static Element child(Element parent, String name) throws IOException {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		throw new IOException("Missing " + name + " in " + parent.getNodeName());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static String status(int id, String type, String text) {
		return "<api type=\"FeatureData\" typeId=\"50\" messageType=\"Response\"><statusCode id=\""
				+ id + "\" type=\"" + type + "\">" + text + "</statusCode></api>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		FeatureDataServer server = new FeatureDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("FeatureData server listening on 127.0.0.1:" + server.getPort() + PATH);
	}
}
