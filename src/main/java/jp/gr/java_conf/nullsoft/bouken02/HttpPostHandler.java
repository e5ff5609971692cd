/*
 * Posts URL-encoded form fields on a background thread and hands the result to the main thread.
 * post starts the worker, and send builds the body as UTF-8 name=value pairs joined by &, writes
 * it, and reads the whole reply as UTF-8. The reply body goes to onPostCompleted, and the text of
 * an IOException goes to onPostFailed. The connection is disconnected in a finally block.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * フォームをURLにPOSTする。通信は別スレッドで行い、結果(応答の本文、または失敗の内容)は
 * メインスレッドで onPostCompleted / onPostFailed に渡す。
 */
public abstract class HttpPostHandler {

	/**
	 * Bound to the main looper, so the callbacks run on the UI thread whichever thread called
	 * post.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public abstract void onPostCompleted(String result);

	public abstract void onPostFailed(String result);

	/**
	 * Returns at once; the outcome arrives later through one of the two abstract callbacks.
	 */
	public void post(final String url, final List<NameValuePair> params) {
		new Thread(new Runnable() {
			public void run() {
				String result;
				boolean success;
				try {
					result = send(url, params);
					success = true;
				} catch (IOException e) {
					result = e.toString();
					success = false;
				}
				// Copied into final locals so the inner Runnable can capture them.
				final String r = result;
				final boolean s = success;
				handler.post(new Runnable() {
					public void run() {
						if (s) {
							onPostCompleted(r);
						} else {
							onPostFailed(r);
						}
					}
				});
			}
		}).start();
	}

	private String send(String url, List<NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair nv : params) {
			// A separator goes before every pair except the first, giving for example a=1&b=2.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(nv.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(nv.getValue(), "UTF-8"));
		}

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads 4096-byte chunks until read reports the end of the stream.
			for (int n; (n = in.read(b)) > 0; ) {
				body.write(b, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
