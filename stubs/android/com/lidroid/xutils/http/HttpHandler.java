// Stand-in for xUtils 2's HttpHandler, written for this project: one request run on HttpUtils' pool over
// HttpURLConnection, its callbacks posted to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This stub has no cancel(); xUtils 2's HttpHandler can be cancelled, which also stops a running
 * download.
 */
public class HttpHandler<T> implements Runnable {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final int timeout;
	private final RequestCallBack<T> callBack;

	/** target null: the body is read as text; otherwise it is saved to target. */
	public HttpHandler(HttpMethod method, String url, RequestParams params, File target, boolean autoResume,
			boolean autoRename, int timeout, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		try {
			@SuppressWarnings("unchecked")
			final ResponseInfo<T> info = new ResponseInfo<T>((T) request());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		}
	}

	private Object request() throws IOException, HttpException {
		String address = url;
		if (params != null && !params.getQueryStringParams().isEmpty()) {
			address += (address.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			long resumeFrom = target != null && autoResume && target.exists() ? target.length() : 0;
			if (resumeFrom > 0) {
				conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
			}
			HttpEntity entity = method == HttpMethod.POST && params != null ? params.getEntity() : null;
			if (entity != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			return target == null ? readText(conn) : download(conn, code == 206 ? resumeFrom : 0);
		} finally {
			conn.disconnect();
		}
	}

	private String readText(HttpURLConnection conn) throws IOException {
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString(charset);
	}

	/** Writes the body to target (appending after resumeFrom bytes on a partial answer). */
	private File download(HttpURLConnection conn, long resumeFrom) throws IOException {
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null) dir.mkdirs();
		long length = conn.getContentLength();
		final long total = length < 0 ? -1 : resumeFrom + length;
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(target, resumeFrom > 0);
		try {
			long current = resumeFrom;
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				current += n;
				final long loaded = current;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// isUploading is always false here, and uploads report no progress; xUtils
						// 2 also calls onLoading while uploading, with isUploading true.
						callBack.onLoading(total, loaded, false);
					}
				});
			}
		} finally {
			out.close();
			in.close();
		}
		// Auto-rename takes the name the server gives in Content-Disposition, never overwriting a file.
		String disposition = conn.getHeaderField("Content-Disposition");
		int at = disposition == null ? -1 : disposition.indexOf("filename=");
		if (autoRename && at >= 0) {
			String name = disposition.substring(at + 9).split(";")[0].replace("\"", "").trim();
			if (name.length() > 0) {
				File renamed = new File(target.getParentFile(), name);
				while (renamed.exists()) {
					renamed = new File(target.getParentFile(), System.currentTimeMillis() + name);
				}
				if (target.renameTo(renamed)) return renamed;
			}
		}
		return target;
	}
}
