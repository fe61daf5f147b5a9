/*
 * Holds one lazily created, process-wide OkHttp client and hands RequestBuilder tasks to a client
 * asynchronously. The constructor sets 10-second connect, read and write timeouts. It installs
 * AbTestInterceptor, TimingInterceptor and RangeInterceptor as application interceptors and
 * RouteInterceptor as a network interceptor, and keeps references to the last three. attachRequest
 * links a callback to its task and, for file downloads, records the save path in
 * rangeInterceptor.taskMap. enqueue then builds the Request, stores the Call on the task and
 * dispatches it.
 */
package net.jalvovia;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import download.callback.DownloadCallback;
import download.file.FileDownloadHandler;
import download.storage.DownloadLog;
import download.interceptor.AbTestInterceptor;
import download.interceptor.RangeInterceptor;
import download.interceptor.RouteInterceptor;
import download.interceptor.TimingInterceptor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

	public static final String TAG = "a";
	/**
	 * Volatile, so the double-checked locking in getInstance gives other threads a fully
	 * constructed client.
	 */
	public static volatile HttpClient instance;
	public RangeInterceptor rangeInterceptor;
	public TimingInterceptor timingInterceptor;
	public RouteInterceptor routeInterceptor;
	public OkHttpClient okHttpClient;

	public HttpClient() {
		OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
		okHttpClient.connectTimeout(10000L, TimeUnit.MILLISECONDS);
		okHttpClient.readTimeout(10000L, TimeUnit.MILLISECONDS);
		okHttpClient.writeTimeout(10000L, TimeUnit.MILLISECONDS);
		okHttpClient.followSslRedirects(true);
		okHttpClient.followRedirects(true);
		okHttpClient.retryOnConnectionFailure(true);
		this.timingInterceptor = new TimingInterceptor();
		this.rangeInterceptor = new RangeInterceptor();
		this.routeInterceptor = new RouteInterceptor();
		// Application interceptors run in the order they are added, so AbTestInterceptor sees each
		// request before TimingInterceptor and RangeInterceptor. RouteInterceptor, as a network
		// interceptor, runs once per network attempt, including each followed redirect.
		okHttpClient.addInterceptor(new AbTestInterceptor());
		okHttpClient.addInterceptor(this.timingInterceptor);
		okHttpClient.addInterceptor(this.rangeInterceptor);
		RouteInterceptor routeInterceptor = this.routeInterceptor;
		if (routeInterceptor == null) {
			throw new IllegalArgumentException("interceptor == null");
		}
		okHttpClient.addNetworkInterceptor(routeInterceptor);
		this.okHttpClient = new OkHttpClient(okHttpClient);
	}

	public static HttpClient getInstance() {
		if (instance == null) {
			synchronized(HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient();
				}
			}
		}

		return instance;
	}

	/**
	 * Does nothing if either argument is null, so a download without a callback is never
	 * registered with rangeInterceptor.
	 */
	public void attachRequest(RequestBuilder request, DownloadCallback callback) {
		if (request != null && callback != null) {
			callback.task = request;
			if (callback instanceof FileDownloadHandler) {
				Objects.requireNonNull(request);
				// Registers the target file, so RangeInterceptor can resume an "RFBP" request.
				synchronized (rangeInterceptor) {
					rangeInterceptor.taskMap.put(request, ((FileDownloadHandler) callback).savePath);
				}
			}
		}

	}

	/**
	 * The client is a parameter, so the caller picks which OkHttpClient runs the task. If
	 * buildRequest throws, no Call is created and the failure reaches the callback's OkHttp
	 * Callback as an IOException with a null Call, or is only logged when there is no callback.
	 */
	public void enqueue(RequestBuilder task, DownloadCallback callback,  OkHttpClient client) {
		Request request;
		try {
			request = task.buildRequest();
		} catch (Exception e) {
			if (callback == null) {
				DownloadLog.logger.error(TAG, "not set callback . use default callback onFailure " + e.getMessage(), null);
			} else {
				callback.callback.onFailure(null, new IOException(e.getMessage()));
			}

			return;
		}

		Call call = client.newCall(request);
		// Stored before dispatch so the task's isCanceled can consult this Call.
		task.call = call;
		// Without a DownloadCallback, a logging fallback is used that closes the response so its
		// connection is released.
		Callback callBack = callback == null ? new Callback() {
			public void onResponse(Call call, Response response) throws IOException {
				DownloadLog.logger.info(TAG, "not set callback . use default callback onResponse", null);
				response.close();
			}

			public void onFailure(Call call, IOException e) {
				DownloadLog.logger.error(TAG, "not set callback . use default callback onFailure " + e.getMessage(), null);
			}
		} : callback.callback;
		call.enqueue(callBack);
	}
}
