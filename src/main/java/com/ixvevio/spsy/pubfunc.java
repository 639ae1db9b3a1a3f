package com.ixvevio.spsy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** HTTP helpers used by the screens: a GET and a form POST that return the body, or "http_error_400" on any failure. */
public class pubfunc {

	/**
	 * The single value both methods return on every failure, so a response body that is exactly
	 * this text cannot be told apart from an error.
	 */
	public static final String HTTP_ERROR = "http_error_400";

	/** HTTP GET of url; the body decoded with charset, or "http_error_400". timeoutSeconds is the connect and read timeout. */
	public static String getContent(String url, String charset, int timeoutSeconds) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The timeout is given in seconds and set in milliseconds, so 15 becomes 15000; 0
			// means no timeout at all.
			conn.setConnectTimeout(timeoutSeconds * 1000);
			conn.setReadTimeout(timeoutSeconds * 1000);
			conn.setRequestMethod("GET");
			return readBody(conn, charset);
		} catch (Exception e) {
			return HTTP_ERROR;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** Form POST (application/x-www-form-urlencoded) of params to url; the body, or "http_error_400". */
	public static String sendPostRequest(String url, Map<String, String> params, String charset, int timeoutSeconds) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (form.length() > 0) form.append('&');
					form.append(URLEncoder.encode(e.getKey(), charset)).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
				}
			}
			// With null or empty params an empty body is posted.
			byte[] data = form.toString().getBytes(charset);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutSeconds * 1000);
			conn.setReadTimeout(timeoutSeconds * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			// The body is streamed with a fixed Content-Length, so exactly data.length bytes must
			// be written; a short or long write throws and ends as HTTP_ERROR.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return readBody(conn, charset);
		} catch (Exception e) {
			return HTTP_ERROR;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static String readBody(HttpURLConnection conn, String charset) throws Exception {
		// Any 4xx or 5xx status becomes HTTP_ERROR before the body is read, and the error body is
		// never returned.
		if (conn.getResponseCode() >= 400) return HTTP_ERROR;
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) buf.write(b, 0, n);
			return new String(buf.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

}
