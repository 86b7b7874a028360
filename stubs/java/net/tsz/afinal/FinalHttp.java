// Stand-in for the afinal library's FinalHttp: real HTTP over HttpURLConnection (so http.proxyHost/http.proxyPort apply) on a pool thread, callbacks on the main thread.
package net.tsz.afinal;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Covers only get and post with a String body: afinal's headers, cookie store and download calls
 * are absent, and onLoading is never called. Connect and unknown-host failures are retried up to
 * retryCount more times with no pause between attempts; any other exception, or a status of 300 or
 * more, goes to onFailure, with errorNo 0 when no status was read.
 */
public class FinalHttp {
	private int timeout = 30000;
	private int retryCount = 5;

	/** Requests (and other afinal AsyncTasks) whose callback is not yet posted to the main looper; wait for 0, then idle it. */
	public static int pending() {
		return AsyncTask.pending();
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		new Request(url, null, callBack).execute();
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		new Request(url, params == null ? new AjaxParams() : params, callBack).execute();
	}

	private class Request extends AsyncTask<Void, Void, Object> {
		private final String url;
		private final AjaxParams params;
		private final AjaxCallBack<String> callBack;
		private int errorNo;
		private String strMsg;

		Request(String url, AjaxParams params, AjaxCallBack<String> callBack) {
			this.url = url;
			this.params = params;
			this.callBack = callBack;
		}

		@Override
		protected void onPreExecute() {
			callBack.onStart();
		}

		/** Gives the body as a String, or the Throwable that ended the request (connect failures are retried). */
		@Override
		protected Object doInBackground(Void... unused) {
			for (int attempt = 0;; attempt++) {
				try {
					return send();
				} catch (ConnectException e) {
					if (attempt >= retryCount) {
						return e;
					}
				} catch (UnknownHostException e) {
					if (attempt >= retryCount) {
						return e;
					}
				} catch (Exception e) {
					return e;
				}
			}
		}

		private Object send() throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				if (params != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getContentType());
					OutputStream out = conn.getOutputStream();
					params.writeTo(out);
					out.close();
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					errorNo = code;
					strMsg = conn.getResponseMessage();
					return new IOException("HTTP " + code + " " + strMsg);
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				in.close();
				return body.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof String) {
				callBack.onSuccess((String) result);
			} else {
				Throwable t = (Throwable) result;
				callBack.onFailure(t, errorNo, strMsg != null ? strMsg : t.toString());
			}
		}
	}
}
