/*
 * Tests WayfinderActivity's from and to chooser and the ShortestPathActivity route screen that it
 * opens. The pick helper opens one side's chooser, types a prefix, waits until the filter leaves a
 * single store and clicks it. The route tests follow a multi-floor route through its floor
 * buttons, stairs arrows and animation toggle. Two tests set application fields directly,
 * floorList or selectedNavigationServiceTo, before building the route screen, to reach a one-floor
 * mall and a route that does not exist.
 */
package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmetra.palladium.model.FloorItem;
import com.telmetra.palladium.model.ServiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WayfinderTest extends AppDriver {

	private static List<String> listed(ListView list) {
		// populateItems makes the ListView create its row views, so getChildCount below counts
		// rows.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView header = list.getChildAt(i).findViewById(R.id.sectionHeader);
			// A row's section header is visible only on the first store of each letter, so the
			// rows read as the letter followed by the name.
			rows.add((header.getVisibility() == View.VISIBLE ? header.getText() + " " : "")
					+ ((TextView) list.getChildAt(i).findViewById(R.id.storeName)).getText());
		}
		return rows;
	}

	/** Picks from the store list the one store whose name starts with typed. */
	private static void pick(WayfinderActivity wayfinder, int side, String typed) throws Exception {
		tap(wayfinder, side);
		((EditText) wayfinder.findViewById(R.id.storeSearchBar)).setText(typed);
		final ListView list = wayfinder.findViewById(R.id.storeListView);
		// The filter may apply later, so this waits for exactly one row; a prefix that matches no
		// store or several stores never meets this condition.
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		settle(wayfinder);
	}

	@Test
	public void theChooserListsStoresInTurkishOrderAndChecksThePairBeforeSwapping() throws Exception {
		WayfinderActivity wayfinder = openFromMenu(R.id.menuWayfinder, WayfinderActivity.class);
		// With neither side chosen, drawing a route only shows the missing-field toast.
		tap(wayfinder, R.id.drawRoute);
		assertEquals(wayfinder.getString(R.string.missing_field), ShadowToast.getTextOfLatestToast());

		tap(wayfinder, R.id.wayFinderFromButton);
		// Turkish order puts Ç after C, and Ç gets its own section letter.
		assertEquals(Arrays.asList("A Atlas Sinema", "B Bilge Ayakkabı", "C Cadde Moda", "Ç Çiçek Pasta", "D Deniz Kitap",
				"E Efes Kebap", "F Fener Bowling", "G Galata Giyim"), listed((ListView) wayfinder.findViewById(R.id.storeListView)));
		// Back closes the chooser without choosing a store.
		wayfinder.onBackPressed();

		// The lowercase prefix still finds the store, so the filter does not depend on case.
		pick(wayfinder, R.id.wayFinderFromButton, "ca");
		assertEquals("From: Cadde Moda", text(wayfinder, R.id.wayFinderFromButton));
		// With only From set, swap moves the store to To and leaves From empty.
		tap(wayfinder, R.id.swapNavigationStores);
		assertEquals("From:", text(wayfinder, R.id.wayFinderFromButton));
		assertEquals("To: Cadde Moda", text(wayfinder, R.id.wayFinderToButton));
		// The same store can be picked for both sides; this is refused only when the route is
		// drawn.
		pick(wayfinder, R.id.wayFinderFromButton, "Cad");
		tap(wayfinder, R.id.drawRoute);
		assertEquals(wayfinder.getString(R.string.same_store_chosen), ShadowToast.getTextOfLatestToast());

		pick(wayfinder, R.id.wayFinderToButton, "Atl");
		// Swapping two set sides exchanges them, so the pair ends up as the earlier To and From
		// reversed.
		tap(wayfinder, R.id.swapNavigationStores);
		assertEquals("From: Atlas Sinema", text(wayfinder, R.id.wayFinderFromButton));
		assertEquals("To: Cadde Moda", text(wayfinder, R.id.wayFinderToButton));
		tap(wayfinder, R.id.drawRoute);
		assertNotNull(next(wayfinder, ShortestPathActivity.class));

		// Offline, picking a store still works, but opening the From chooser again and backing out
		// clears From while To keeps its store.
		goOffline(wayfinder);
		pick(wayfinder, R.id.wayFinderFromButton, "Den");
		assertEquals("From: Deniz Kitap", text(wayfinder, R.id.wayFinderFromButton));
		tap(wayfinder, R.id.wayFinderFromButton);
		wayfinder.onBackPressed();
		assertEquals("From:", text(wayfinder, R.id.wayFinderFromButton));
		assertEquals("To: Cadde Moda", text(wayfinder, R.id.wayFinderToButton));
	}

	@Test
	public void aRouteAcrossFloorsShowsEachFloorsPartWithItsArrowsAndAnimation() throws Exception {
		WayfinderActivity wayfinder = openFromMenu(R.id.menuWayfinder, WayfinderActivity.class);
		pick(wayfinder, R.id.wayFinderFromButton, "Cad");
		pick(wayfinder, R.id.wayFinderToButton, "Atl");
		tap(wayfinder, R.id.drawRoute);
		final ShortestPathActivity route = next(wayfinder, ShortestPathActivity.class);
		// The explanation text is filled only when the route answer arrives; by then the progress
		// dialog, which carries the fetching message, has been dismissed.
		waitFor(() -> text(route, R.id.navigationExplanationTextView).length() > 0);
		assertEquals(route.getString(R.string.sp_being_fetched), shadowOf(route.progressDialog).getMessage());
		assertFalse(route.progressDialog.isShowing());

		assertEquals("Cadde Moda", text(route, R.id.navigationSourceText));
		assertEquals("Atlas Sinema", text(route, R.id.navigationDestinationText));
		RadioGroup floors = route.findViewById(R.id.buttongroup2);
		// The route spans three floors; it starts on Floor -1, so that floor's button, ke1, is the
		// checked one.
		assertEquals("Floor -1 Floor 0 Floor 1", ((TextView) floors.getChildAt(0)).getText() + " "
				+ ((TextView) floors.getChildAt(1)).getText() + " " + ((TextView) floors.getChildAt(2)).getText());
		assertEquals(R.id.ke1, floors.getCheckedRadioButtonId());
		assertEquals("Your route starts on Floor -1: follow the line to the stairs.", text(route, R.id.navigationExplanationTextView));
		// On the route's lowest floor only the up arrow is shown.
		assertEquals(View.VISIBLE, route.findViewById(R.id.upstairsImageView).getVisibility());
		assertEquals(View.INVISIBLE, route.findViewById(R.id.downstairsImageView).getVisibility());

		// The up arrow moves to Floor 0, where both arrows show; the third floor button then jumps
		// to Floor 1, the last floor, which hides the up arrow.
		route.findViewById(R.id.upstairsImageView).performClick();
		waitFor(() -> text(route, R.id.navigationExplanationTextView).startsWith("On Floor 0"));
		assertEquals(View.VISIBLE, route.findViewById(R.id.downstairsImageView).getVisibility());
		((RadioButton) floors.getChildAt(2)).performClick();
		waitFor(() -> text(route, R.id.navigationExplanationTextView).equals("On Floor 1, follow the line to your destination."));
		assertEquals(View.INVISIBLE, route.findViewById(R.id.upstairsImageView).getVisibility());

		ImageView icon = route.findViewById(R.id.circleMovingIcon);
		// Ten seconds of main-looper time pass with no animation, so the moving icon only animates
		// after the toggle is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(icon.getAnimation());
		route.findViewById(R.id.navigationAnimation).performClick();
		assertNotNull(icon.getAnimation());
		// Zoom stops the animation and sets the toggle's image to its off drawable.
		tapText(route, "Zoom");
		assertNull(icon.getAnimation());
		assertEquals(R.drawable.navigation_animation_off, shadowOf(((ImageView) route.findViewById(R.id.navigationAnimation)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theRouteScreenHasButtonsForTheMallsFloorsOnlyAndTakesTapsBeforeItsAnswer() throws Exception {
		WayfinderActivity wayfinder = openFromMenu(R.id.menuWayfinder, WayfinderActivity.class);
		pick(wayfinder, R.id.wayFinderFromButton, "Atl");
		pick(wayfinder, R.id.wayFinderToButton, "Efe");
		// A floor list with a single floor gives the route screen exactly one floor button.
		FloorItem onlyFloor = new FloorItem();
		onlyFloor.floor_no = 1;
		onlyFloor.image = "http://localhost:8808/img/floor1.png";
		((PalladiumApplication) wayfinder.getApplication()).floorList = Collections.singletonList(onlyFloor);

		// The activity is only created here, so the taps below arrive before the route answer;
		// after it is resumed the answer still ends with the single button, k1, checked.
		ActivityController<ShortestPathActivity> controller = Robolectric.buildActivity(ShortestPathActivity.class).create();
		final ShortestPathActivity route = controller.get();
		RadioGroup floors = route.findViewById(R.id.buttongroup2);
		assertEquals(1, floors.getChildCount());
		floors.getChildAt(0).performClick();
		route.findViewById(R.id.navigationAnimation).performClick();
		controller.start().resume().visible();
		waitFor(() -> text(route, R.id.navigationExplanationTextView).length() > 0);
		assertEquals(R.id.k1, floors.getCheckedRadioButtonId());
	}

	@Test
	public void noRouteIsToldAndClosesTheScreen() throws Exception {
		WayfinderActivity wayfinder = openFromMenu(R.id.menuWayfinder, WayfinderActivity.class);
		pick(wayfinder, R.id.wayFinderFromButton, "Cad");
		PalladiumApplication singleton = (PalladiumApplication) wayfinder.getApplication();
		// A service with id 1 is set as the destination in place of a store; no route exists for
		// this pair.
		singleton.selectedNavigationServiceTo = new ServiceItem();
		singleton.selectedNavigationServiceTo.serviceid = 1;
		singleton.selectedNavigationServiceTo.title = "Lost property";

		final ShortestPathActivity route = Robolectric.setupActivity(ShortestPathActivity.class);
		// The route screen shows the no-route toast and finishes by itself, so this waits for it
		// to close.
		waitFor(() -> route.isFinishing());
		assertEquals(route.getString(R.string.no_sp_found), ShadowToast.getTextOfLatestToast());
		assertTrue(route.isFinishing());
	}
}
