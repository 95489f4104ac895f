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
					body = zip(dir);
				}
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Zips the folder with its own name as the top entry, as the readers unpack it. */
	static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		add(zos, dir, dir.getName() + "/");
		zos.close();
		return bos.toByteArray();
	}

	private static void add(ZipOutputStream zos, File dir, String prefix) throws IOException {
		zos.putNextEntry(new ZipEntry(prefix));
		zos.closeEntry();
		File[] children = dir.listFiles();
		java.util.Arrays.sort(children);
		for (File c : children) {
			if (c.isDirectory()) {
				add(zos, c, prefix + c.getName() + "/");
			} else {
				zos.putNextEntry(new ZipEntry(prefix + c.getName()));
				zos.write(Files.readAllBytes(c.toPath()));
				zos.closeEntry();
			}
		}
	}
}
