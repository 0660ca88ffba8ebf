/*
 * Checks the Follow Us screen's links: one entry opens its app's profile address, and another
 * whose address has no scheme opens as a web address with http added.
 */
package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowUsActivityTest extends AppDriver {

	@Test
	public void facebookOpensTheProfileAndAnAddressWithoutSchemeGetsHttp() throws Exception {
		FollowUsActivity followUs = openFromMenu(R.id.menuFollowUs, FollowUsActivity.class);

		// tapText clicks the first shown view with exactly this text, in the layout's order.
		tapText(followUs, "Facebook");
		assertEquals("fb://profile/palladiummall", shadowOf(followUs).getNextStartedActivity().getDataString());
		tapText(followUs, "Instagram");
		Intent browser = shadowOf(followUs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://instagram.com/palladiummall", browser.getDataString());
	}
}
