/*
 * Builds a multipart/form-data request by hand on one HttpURLConnection. It writes each text
 * field, then each file, each opened by the fixed boundary, and ends with the closing boundary.
 * The whole reply body is then read back as UTF-8 text.
 */
package com.obdaria.pushingx.wo.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts form fields and files as multipart/form-data and returns the reply's body.
 */
public class HttpRequester {
	private static final String BOUNDARY = "---------wo7d4a6d158c9";

	public static String post(String url, Map<String, String> params, FormFile[] files) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// getOutputStream starts the request, so the method and headers must be set before it.
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> e : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// Both params and files are iterated, so neither may be null. Pass an empty map or array
		// when there are none.
		for (FormFile f : files) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.parameterName
					+ "\"; filename=\"" + f.filename + "\"\r\nContent-Type: " + f.contentType + "\r\n\r\n")
					.getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(f.file);
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes());
		}
		// The trailing "--" marks the last boundary. The reply is read only after the body stream
		// is closed.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes());
		out.close();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// getInputStream throws on an error status, so a failed reply surfaces as an exception
		// rather than as a body.
		InputStream in = conn.getInputStream();
		copy(in, body);
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws Exception {
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}
