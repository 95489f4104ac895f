// Stand-in for the older generation's web pages on the content server, part of the stub server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The web pages of the older generation: GET /mobileserver/web/NAME is stubs/data/content/web/NAME.html. A title's
 * source "text@http://127.0.0.1:18080/mobileserver/web/NAME" is fetched by WebDetailData with the screen size
 * appended ("_b_320x480"), which picks the same page; buttons with actiontype 6 open these pages in WebActivity.
 */
class WebPages implements HttpHandler {

	public void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/mobileserver/web/".length()).replaceFirst("_b_\\d+x\\d+$", "");
		File f = new File(StubServer.DATA, "content/web/" + name + ".html");
		if (name.contains("/") || name.contains("..") || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
