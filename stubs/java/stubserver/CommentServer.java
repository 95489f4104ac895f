// Stand-in for the magazine reader's comment server (the string comment_server), part of the stub server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdaria.pushingx.wo.comment.CommentsRequestData;
import com.obdaria.pushingx.wo.comment.CommentsResponseData;
import com.obdaria.pushingx.wo.comment.CommentsResponseData.Comment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The comment server of the magazine reader (/mobileserver/pinglun.jsp): a POSTed JSON CommentsRequestData,
 * operation querycount ({"count":"N"}), querycomment (CommentsResponseData, newest first) or addcomment (the
 * comment gets the next floor and the time; {"result":"success"}). Comments are kept per title (the magazine's
 * date and the page's title), starting from stubs/data/comment/comments.json, while the server runs.
 */
class CommentServer implements HttpHandler {
	private final Gson gson = new Gson();
	private final Map<String, List<Comment>> comments;

	CommentServer() {
		try (Reader r = Files.newBufferedReader(new File(StubServer.DATA, "comment/comments.json").toPath())) {
			comments = gson.fromJson(r, new TypeToken<Map<String, List<Comment>>>() {}.getType());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		String answer = null;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			CommentsRequestData.CommentsRequest req = gson.fromJson(body, CommentsRequestData.class).comments_request;
			answer = answer(req);
		} catch (RuntimeException e) {
			// not a comment request: answer is left null
		}
		byte[] bytes = (answer == null ? "{\"result\":\"fail\"}" : answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(answer == null ? 400 : 200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private synchronized String answer(CommentsRequestData.CommentsRequest req) {
		List<Comment> list = comments.computeIfAbsent(String.valueOf(req.title), t -> new ArrayList<>());
		switch (req.operation) {
		case "querycount":
			return "{\"count\":\"" + list.size() + "\"}";
		case "querycomment": {
			CommentsResponseData data = new CommentsResponseData();
			data.comments_response = new CommentsResponseData.CommentsResponse();
			data.comments_response.title = req.title;
			data.comments_response.comments = new ArrayList<>(list);
			Collections.reverse(data.comments_response.comments);
			return gson.toJson(data);
		}
		case "addcomment": {
			Comment c = req.comment;
			if (c == null || c.content == null || c.content.trim().isEmpty()) {
				return "{\"result\":\"fail\"}";
			}
			c.floor = String.valueOf(list.size() + 1);
			c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			list.add(c);
			return "{\"result\":\"success\"}";
		}
		default:
			return null;
		}
	}
}
