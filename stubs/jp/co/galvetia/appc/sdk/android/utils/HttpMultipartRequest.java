/*
 * Stand-in for the ad SDK's HttpMultipartRequest (not in the first commit): posts the fields as
 * multipart/form-data and gives back the answer's body. The hosts that the SDK names are reached
 * through AppPreference.toServer (the appc.server setting).
 */
package jp.co.galvetia.appc.sdk.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.galvetia.appc.sdk.android.preference.AppPreference;

import org.apache.http.NameValuePair;

public class HttpMultipartRequest {
	private static final Logger LOGGER = new Logger("appC-HTTP");
	private static final String BOUNDARY = "----appCFormBoundary";

	private final String url;
	private final List<NameValuePair> fields = new ArrayList<NameValuePair>();

	public HttpMultipartRequest(Context context, String url, List<NameValuePair> params, List<NameValuePair> optionParams) {
		this.url = url;
		fields.addAll(params);
		fields.addAll(optionParams);
	}

	/**
	 * 送信する
	 * @param readBody 応答の本文を読むか
	 * @return 応答の本文 (失敗時、または読まない時は空文字)
	 */
	public String send(boolean readBody) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(AppPreference.toServer(url)).openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			StringBuilder body = new StringBuilder();
			for (NameValuePair nv : fields) {
				body.append("--").append(BOUNDARY).append("\r\n");
				body.append("Content-Disposition: form-data; name=\"").append(nv.getName()).append("\"\r\n\r\n");
				body.append(nv.getValue() == null ? "" : nv.getValue()).append("\r\n");
			}
			body.append("--").append(BOUNDARY).append("--\r\n");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (readBody) {
				InputStream in = con.getInputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			con.disconnect();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			// 呼び出し側は本文に "app" が無いことで失敗を知り、キャッシュを使う
			LOGGER.info("send failed: " + e);
			return "";
		}
	}
}
