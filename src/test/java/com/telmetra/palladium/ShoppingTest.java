/*
 * Robolectric tests of the shopping tab: the full store list, its categories and promotions, and
 * the store detail screen with its wrapping arrows and its call, mail, floor plan and directions
 * actions. The helpers find the list by R.id.storeListView inside whichever fragment is shown, so
 * one set of helpers serves the store, category and promotion lists. openStore always starts from
 * the shopping tab, so a position refers to the full list of eight stores.
 */
package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends AppDriver {

	/**
	 * The lookup is repeated on each call because a tap can replace the shown fragment and, with
	 * it, the list.
	 */
	private static ListView list(MainActivity activity) {
		return shown(activity).getView().findViewById(R.id.storeListView);
	}

	private static List<String> listed(MainActivity activity) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
			items.add(list(activity).getAdapter().getItem(i).toString());
		}
		return items;
	}

	private static void tapItem(MainActivity activity, int position) throws Exception {
		// The click carries only the position, with a null view and an id of 0, so the screen's
		// listeners must rely on the position alone.
		list(activity).performItemClick(null, position, 0);
		settle(activity);
	}

	private static StoreDetailActivity openStore(MainActivity activity, int position) throws Exception {
		tap(activity, R.id.shopping);
		tapItem(activity, position);
		return next(activity, StoreDetailActivity.class);
	}

	private static String title(android.app.Activity activity) {
		return text(activity, R.id.navigationTitleTV);
	}

	@Test
	public void aCategoryListsOnlyItsStoresAndBackReturnsToTheCategories() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.shopping);
		// Eight is the full store list before any category is chosen.
		assertEquals(8, listed(activity).size());

		tap(activity, R.id.headerCategories);
		assertEquals(Arrays.asList("Clothing", "Food", "Leisure"), listed(activity));
		// Index 1 is the second category; its stores are listed, and its name becomes the screen
		// title.
		tapItem(activity, 1);
		assertEquals(Arrays.asList("Çiçek Pasta", "Efes Kebap"), listed(activity));
		assertEquals("Food", title(activity));
		tap(activity, R.id.navigationBackButton);
		assertTrue(shown(activity) instanceof Store_CategoriesFragment);

		// A promotion opened from the shopping tab lights the promotions indicator and turns off
		// the shopping one.
		tap(activity, R.id.headerPromotions);
		tapItem(activity, 1);
		assertEquals("Two for one", ((TextView) activity.findViewById(R.id.detailTitleTV)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.promotionSelected).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.shoppingSelected).getVisibility());
	}

	@Test
	public void storeDetailsArrowsWrapAndAMissingPhoneOrMailIsToldSo() throws Exception {
		MainActivity activity = launch();
		StoreDetailActivity store = openStore(activity, 0);
		assertEquals("Atlas Sinema", title(store));
		// The arrows wrap around the eight-store list: from index 0, left goes to index 7, the
		// last store, and the two right taps go 7 to 0 and then 0 to 1.
		tap(store, R.id.storeDetailLeft);
		assertEquals("Galata Giyim", title(store));
		tap(store, R.id.storeDetailRight);
		tap(store, R.id.storeDetailRight);
		assertEquals("Bilge Ayakkabı", title(store));
		tapText(store, "Call");
		// Call starts an activity whose data is a tel: URI built from the store's number.
		assertEquals(Uri.parse("tel:02125550102"), shadowOf(store).getNextStartedActivity().getData());

		// The store at index 4 has a mail address but no phone number, so Call only shows a toast.
		store = openStore(activity, 4);
		assertEquals("Deniz Kitap", title(store));
		tapText(store, "Call");
		assertEquals(store.getString(R.string.phone_number_not_specified), ShadowToast.getTextOfLatestToast());
		tapText(store, "Mail");
		Intent chooser = shadowOf(store).getNextStartedActivity();
		// Mail opens a chooser that wraps the send intent, and the address is the first entry of
		// EXTRA_EMAIL.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@deniz.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The next store, index 5, has no mail address, so Mail shows a toast instead.
		tap(store, R.id.storeDetailRight);
		tapText(store, "Mail");
		assertEquals(store.getString(R.string.mail_address_not_specified), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStoreOnTwoFloorsOffersBothAndOpensThePlanOfTheOneChosen() throws Exception {
		MainActivity activity = launch();
		StoreDetailActivity store = openStore(activity, 7);
		// The store at index 7 is on two floors, so the floor plan first asks which floor to open.
		tapText(store, "Floor plan");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Floor 0", "Floor 1"), Arrays.asList(shadowOf(chooser).getItems()));
		shadowOf(chooser).clickOnItem(1);

		// Choosing index 1 opens the plan of that floor, with the store's position passed as the X
		// and Y extras, 450 and 300.
		FloorPlanActivity plan = next(store, FloorPlanActivity.class);
		assertEquals(450, plan.getIntent().getIntExtra("X", 0));
		assertEquals(300, plan.getIntent().getIntExtra("Y", 0));
		assertEquals("Floor 1", title(plan));
		waitFor(() -> ((ImageView) plan.findViewById(R.id.imageView)).getDrawable() != null);

		// Directions opens the wayfinder with this store already set as the destination and the
		// swap button hidden.
		tapText(store, "Directions");
		WayfinderActivity wayfinder = next(store, WayfinderActivity.class);
		assertEquals(View.INVISIBLE, wayfinder.findViewById(R.id.swapNavigationStores).getVisibility());
		assertEquals("Galata Giyim", ((PalladiumApplication) store.getApplication()).selectedNavigationStoreTo.name);
	}
}
