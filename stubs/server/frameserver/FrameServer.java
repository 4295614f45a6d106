// Stand-in for the app's two servers, which can't be had here, on this machine's loopback at the port of
// the app's final_url: the path of final_url answers the ad ids that it was given as JSON ("{}" without
// them), and any other path is that file of the folder that it was given, or 404.
package frameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

public class FrameServer {

	private final HttpServer server;

	public FrameServer(URL finalUrl, File folder, String banner, String inter) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", finalUrl.getPort()), 0);
		server.createContext(finalUrl.getPath(), exchange -> send(exchange, 200, (banner == null ? "{}"
				: "{\"banner\":\"" + banner + "\",\"inter\":\"" + inter + "\"}").getBytes("UTF-8")));
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		});
		server.start();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}
}
