// Stand-in for the app's XML-RPC ticket backend (eticket.Constant.URL, which cannot be had): an
// in-process server on 127.0.0.1 answering every call org.xmlrpc.android.Net makes at
// /fpxmlrpc/ipapi (Apache XML-RPC does the wire work), plus the nearby-cinema GET
// /api/kiosk/venue.php, from the in-memory data of stubs.ticket.TicketBook.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import stubs.ticket.TicketBook;

public final class TicketServer {
	private static String base;

	public static synchronized String start() {
		if (base != null)
			return base;
		try {
			TicketBook book = new TicketBook();
			XmlRpcStreamServer rpc = new XmlRpcStreamServer() {
			};
			rpc.setHandlerMapping(name -> (XmlRpcHandler) request -> {
				Object[] params = new Object[request.getParameterCount()];
				for (int i = 0; i < params.length; i++)
					params[i] = request.getParameter(i);
				try {
					return book.call(name, params);
				} catch (RuntimeException e) {
					throw new XmlRpcException(String.valueOf(e.getMessage()), e);
				}
			});
			// Port 0 lets the system pick a free port; the base URL built after start carries that
			// port.
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			http.createContext("/fpxmlrpc/ipapi", ex -> {
				XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
				config.setEncoding("UTF-8");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					rpc.execute(config, new ServerStreamConnection() {
						public java.io.InputStream newInputStream() {
							return ex.getRequestBody();
						}

						public OutputStream newOutputStream() {
							return out;
						}

						public void close() {
						}
					});
				} catch (XmlRpcException e) {
					reply(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply(ex, 200, "text/xml; charset=UTF-8", out.toByteArray());
			});
			http.createContext("/api/kiosk/venue.php", ex -> {
				Map<String, String> q = new HashMap<>();
				String query = ex.getRequestURI().getRawQuery();
				for (String pair : query == null ? new String[0] : query.split("&")) {
					int i = pair.indexOf('=');
					if (i > 0)
						q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
				// Only this op is answered; any other op, or none, gets an empty 404.
				if (!"get_showing_cinema_list".equals(q.get("op"))) {
					reply(ex, 404, "text/plain", new byte[0]);
					return;
				}
				try {
					String xml = book.getCinema(q.get("activity_id"), q.get("city_id"), q.get("baidu_x"), q.get("baidu_y"));
					reply(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
				} catch (RuntimeException e) {
					reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			});
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "ticket-server");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it, so the
			// server never keeps the JVM alive.
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			base = "http://127.0.0.1:" + http.getAddress().getPort();
			return base;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
		ex.close();
	}
}
