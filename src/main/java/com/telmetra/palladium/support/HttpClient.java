package com.telmetra.palladium.support;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telmetra.palladium.R;

import org.apache.http.HttpEntity;

/**
 * The one client for the mall's server, whose base URL is the server_url setting. Requests are
 * tagged with the context that made them, so a screen can cancel its own.
 */
public class HttpClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/** Posts the JSON entity to the server's base URL followed by url. */
	public static void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
		client.post(context, context.getString(R.string.server_url) + url, entity, "application/json", responseHandler);
	}

	public static void cancel(Context context) {
		client.cancelRequests(context, true);
	}
}
