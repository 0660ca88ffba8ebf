/*
 * Checks that HttpClient delivers a server answer to a handler the test holds no reference to.
 */
package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telmetra.palladium.support.HttpClient;

import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest extends AppDriver {

	@Test
	public void anAnswerReachesItsHandlerWhenNothingElseHoldsIt() throws Exception {
		startServer();
		final List<String> answers = new ArrayList<String>();
		// The handler is passed inline and kept nowhere in the test, so only HttpClient's own
		// wrapper reaches it.
		HttpClient.post(RuntimeEnvironment.getApplication(), "json/sliders", new StringEntity("{\"id\": 1, \"version\": 2}"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						answers.add(response);
					}
				});
		// Collecting again and again for about a second gives a handler held only weakly the
		// chance to be collected before its answer arrives.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			System.gc();
		}
		waitFor(() -> !answers.isEmpty());
		assertEquals("{\"version\": 2}", answers.get(0));
	}
}
