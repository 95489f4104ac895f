// Stand-in for the servers' file downloads (magazines, pictures, pages), part of the stub server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /files/PATH: the file stubs/data/files/PATH; for PATH.zip with no such file, the folder PATH zipped on request.
 * A "Range: bytes=N-" request gets 206 and the body from byte N on.
 */
class FilesHandler implements HttpHandler {

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/files/".length());
		File root = new File(StubServer.DATA, "files");
		File f = new File(root, path);
		byte[] body = null;
		if (!path.contains("..")) {
			if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
			} else if (path.endsWith(".zip")) {
				File dir = new File(root, path.substring(0, path.length() - 4));
				if (dir.isDirectory()) {
					body = zip(dir, !path.startsWith("books/"));
				}
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
		if (from >= body.length) {
			from = 0;
		}
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
		}
		ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
		OutputStream os = ex.getResponseBody();
		os.write(body, from, body.length - from);
		os.close();
	}

	/**
	 * Zips the folder, with its own name as the top entry (the newer readers' magazines) or without (the older
	 * books, whose index.xml is at the root); entries keep the files' times, so the same folder zips the same.
	 */
	static byte[] zip(File dir, boolean topFolder) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		add(zos, dir, topFolder ? dir.getName() + "/" : "");
		zos.close();
		return bos.toByteArray();
	}

	private static void add(ZipOutputStream zos, File dir, String prefix) throws IOException {
		if (!prefix.isEmpty()) {
			zos.putNextEntry(entry(prefix, dir));
			zos.closeEntry();
		}
		File[] children = dir.listFiles();
		java.util.Arrays.sort(children);
		for (File c : children) {
			if (c.isDirectory()) {
				add(zos, c, prefix + c.getName() + "/");
			} else {
				zos.putNextEntry(entry(prefix + c.getName(), c));
				zos.write(Files.readAllBytes(c.toPath()));
				zos.closeEntry();
			}
		}
	}

	private static ZipEntry entry(String name, File f) {
		ZipEntry e = new ZipEntry(name);
		e.setTime(f.lastModified());
		return e;
	}
}
