package com.telmetra.palladium.support;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telmetra.palladium.R;

import org.apache.http.HttpEntity;

import java.util.HashSet;
import java.util.Set;

/**
 * The one client for the mall's server, whose base URL is the server_url setting. Requests are
 * tagged with the context that made them, so a screen can cancel its own.
 */
public class HttpClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * The client hands a handler its answer on the UI thread through a weak reference only, so a
	 * handler that nothing else holds may be collected first and its answer lost. Each request's
	 * handler is held here, on the UI thread, until the request has finished.
	 */
	private static final Set<AsyncHttpResponseHandler> running = new HashSet<AsyncHttpResponseHandler>();

	/** Posts the JSON entity to the server's base URL followed by url. */
	public static void post(Context context, String url, HttpEntity entity, final AsyncHttpResponseHandler responseHandler) {
		AsyncHttpResponseHandler held = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				responseHandler.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				responseHandler.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				running.remove(this);
			}
		};
		running.add(held);
		client.post(context, context.getString(R.string.server_url) + url, entity, "application/json", held);
	}

	public static void cancel(Context context) {
		client.cancelRequests(context, true);
	}
}
