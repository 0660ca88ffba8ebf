/*
 * Drives the promotion and event detail screen against the stubs server: its texts, the
 * full-screen image, lists read again after the application's copy is cleared or the device is
 * offline, wrap-around arrows, sharing and the store button. Each test launches the app on Home,
 * and each tap waits for the screen to settle.
 */
package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;

import com.telmetra.palladium.model.Database;
import com.telmetra.palladium.model.EventItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest extends AppDriver {

	@Test
	public void promotionsComeFromTheServerAndAreStoredForTheNextVisit() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.promotions);

		assertEquals("Winter sale", text(activity, R.id.detailTitleTV));
		assertEquals("Up to 50% off coats and boots.", text(activity, R.id.detailExplanationTV));
		assertEquals("01.12.2026 - 31.12.2026", text(activity, R.id.detailDateTV));
		// Tapping the image asks for FullScreenImageActivity, which next starts; the wait runs the
		// main looper until its image has loaded.
		tap(activity, R.id.detailImage);
		FullScreenImageActivity image = next(activity, FullScreenImageActivity.class);
		waitFor(() -> ((ImageView) image.findViewById(R.id.fullScreenImage)).getDrawable() != null);

		((PalladiumApplication) activity.getApplication()).promotionList = null;
		tap(activity, R.id.homepage);
		tap(activity, R.id.promotions);
		assertEquals("Winter sale", text(activity, R.id.detailTitleTV));
	}

	@Test
	public void eventsShowFromTheDatabaseOffline() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.events);
		((PalladiumApplication) activity.getApplication()).eventList = null;
		tap(activity, R.id.menu);

		goOffline(activity);
		tap(activity, R.id.events);

		assertEquals("Children's theatre", text(activity, R.id.detailTitleTV));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.detailStoreButton).getVisibility());
		tap(activity, R.id.detailNextButton);
		assertEquals("New Year concert", text(activity, R.id.detailTitleTV));
	}

	@Test
	public void theArrowsWrapAroundAndASingleItemHasNone() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.promotions);
		// From the first promotion, previous wraps to the last and next comes back to the first,
		// so the stub's list starts with Winter sale and ends with Family night.
		tap(activity, R.id.detailPrevButton);
		assertEquals("Family night", text(activity, R.id.detailTitleTV));
		tap(activity, R.id.detailNextButton);
		assertEquals("Winter sale", text(activity, R.id.detailTitleTV));
		tap(activity, R.id.detailNextButton);
		assertEquals("Two for one", text(activity, R.id.detailTitleTV));

		EventItem only = new EventItem();
		only.title = "Only event";
		// One stored event, read offline, must show with both arrows hidden.
		Database.replaceAll(EventItem.class, Collections.singletonList(only));
		goOffline(activity);
		tap(activity, R.id.events);
		assertEquals("Only event", text(activity, R.id.detailTitleTV));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.detailPrevButton).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.detailNextButton).getVisibility());
	}

	@Test
	public void sharingGoesToTheAppWhereInstalledElseToItsWebPage() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.promotions);

		// With no app registered to take the share, this button opens a web address carrying the
		// title and explanation as its quote parameter.
		tap(activity, R.id.detailFacebookButton);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("www.facebook.com", web.getData().getHost());
		assertEquals("Winter sale\nUp to 50% off coats and boots.", web.getData().getQueryParameter("quote"));

		// Registering an activity for a plain-text send to this package sends the share to that
		// app, with the link after the title and explanation.
		Intent toTwitter = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.twitter.android");
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "Composer";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(toTwitter, twitter);
		tap(activity, R.id.detailTwitterButton);
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android", app.getPackage());
		assertEquals("Winter sale\nUp to 50% off coats and boots.\nhttp://www.shoppingmall.example/", app.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theStoreButtonNeedsTheStoresStoredAndOpensThePromotionsStore() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.promotions);
		// Before the stores list is loaded, the button only shows the out-of-date toast and starts
		// nothing.
		tap(activity, R.id.detailStoreButton);
		assertEquals(activity.getString(R.string.store_list_not_up_to_date), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivity());

		// Opening the shopping screen loads the stores, after which the button opens the
		// promotion's store detail.
		tap(activity, R.id.shopping);
		tap(activity, R.id.promotions);
		tap(activity, R.id.detailStoreButton);
		StoreDetailActivity store = next(activity, StoreDetailActivity.class);
		assertEquals("Galata Giyim", text(store, R.id.navigationTitleTV));
		assertEquals(View.INVISIBLE, store.findViewById(R.id.storeDetailLeft).getVisibility());

		((PalladiumApplication) activity.getApplication()).promotionList.get(0).storeid = 99;
		tap(activity, R.id.detailStoreButton);
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertEquals(activity.getString(R.string.store_list_not_up_to_date), ShadowToast.getTextOfLatestToast());
	}
}
