/*
 * Robolectric tests that drive MainActivity through the helpers inherited from AppDriver and
 * assert what the screen and the stored state show afterwards. The tests cover the first launch,
 * which parses the AVM file and fills the database, and later launches, which read the stored
 * record back. They also cover the five bottom tabs with their selection indicators, the menu
 * entries and back navigation, a tap that comes while the sliders are still loading, the car park
 * note surviving a relaunch, and the installation save. TABS and INDICATORS are read by position,
 * so the helpers take a tab index rather than a view id.
 */
package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.parse.ParseInstallation;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.model.AvmItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppDriver {
	/**
	 * TABS and INDICATORS are parallel arrays: entry i of one belongs to entry i of the other, in
	 * the order shopping, promotions, home, events, menu, so home is position 2.
	 */
	private static final int[] TABS = { R.id.shopping, R.id.promotions, R.id.homepage, R.id.events, R.id.menu };
	private static final int[] INDICATORS = { R.id.shoppingSelected, R.id.promotionSelected, R.id.mainSelected, R.id.eventsSelected, R.id.menuSelected };

	/**
	 * Checks every indicator, not just the chosen one: only the one at position tab may be
	 * VISIBLE, and the rest must be INVISIBLE rather than GONE; a tab outside 0..4 expects all
	 * five to be INVISIBLE.
	 */
	private static void assertOnlyIndicatorLit(MainActivity activity, int tab) {
		for (int i = 0; i < INDICATORS.length; i++) {
			assertEquals(i == tab ? View.VISIBLE : View.INVISIBLE, activity.findViewById(INDICATORS[i]).getVisibility());
		}
	}

	/**
	 * Reads the rows through the adapter of whichever fragment is shown now, taking each item's
	 * toString, so it counts all items and not only the rows that are laid out.
	 */
	private static List<String> listed(MainActivity activity) {
		ListView list = shown(activity).getView().findViewById(R.id.storeListView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(list.getAdapter().getItem(i).toString());
		}
		return names;
	}

	@Test
	public void firstLaunchParsesTheAvmFileAndShowsHomeWithTheServersSliders() throws Exception {
		MainActivity activity = launch();

		// The default of false makes the check fail if the first launch never wrote the flag.
		assertTrue(activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("DbCreated", false));
		AvmItem stored = AvmItem.get();
		assertEquals(3, stored.avm_version);
		assertEquals(2, stored.slider_version);
		// Home is the first screen shown, which is why position 2 is the lit indicator below.
		assertTrue(shown(activity) instanceof HomeFragment);
		assertOnlyIndicatorLit(activity, 2);
		ViewPager pager = activity.findViewById(R.id.anasayfaViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The slider images arrive asynchronously after the pager has its three pages, so this
		// polls until the first page has a drawable.
		waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void laterLaunchReadsTheAvmRecordFromTheDatabase() throws Exception {
		MainActivity first = launch();
		PalladiumApplication singleton = (PalladiumApplication) first.getApplication();
		// Clearing the in-memory record means the value asserted below can only come from the
		// second launch loading it again; the first launch has already set the database flag.
		singleton.avmItem = null;

		MainActivity later = launch();

		assertEquals(3, singleton.avmItem.avm_version);
		assertTrue(shown(later) instanceof HomeFragment);
	}

	@Test
	public void eachTabShowsItsScreenWithOnlyItsIndicatorLitAndNoneAnswersWhileASpinnerRuns() throws Exception {
		MainActivity activity = launch();
		// Parallel to TABS: promotions and events both show a DetailFragment, so a class check
		// alone cannot tell them apart.
		Class<?>[] screens = { Store_StoresFragment.class, DetailFragment.class, HomeFragment.class, DetailFragment.class, MenuFragment.class };
		for (int i = 0; i < TABS.length; i++) {
			tap(activity, TABS[i]);
			assertEquals(screens[i], shown(activity).getClass());
			assertOnlyIndicatorLit(activity, i);
		}

		// Returning to shopping puts a BaseFragment on screen whose spinner can be started
		// directly.
		tap(activity, R.id.shopping);
		((BaseFragment) shown(activity)).startSpinner();
		// A click on home while the spinner runs must be ignored: both the screen and the lit
		// indicator stay on shopping, position 0.
		activity.findViewById(R.id.homepage).performClick();
		assertTrue(shown(activity) instanceof Store_StoresFragment);
		assertOnlyIndicatorLit(activity, 0);
		((BaseFragment) shown(activity)).stopSpinner();
	}

	@Test
	public void menuEntriesOpenTheirScreensAndBackReturnsToTheMenu() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.menu);

		tap(activity, R.id.menuEating);
		// The eating entry lists only that category's two stores, not the whole store list.
		assertEquals(java.util.Arrays.asList("Çiçek Pasta", "Efes Kebap"), listed(activity));
		activity.onBackPressed();
		// Going back to the menu may finish later than onBackPressed returns, so this waits
		// instead of asserting at once.
		waitFor(() -> shown(activity) instanceof MenuFragment);
		tap(activity, R.id.menuFun);
		assertEquals(java.util.Arrays.asList("Atlas Sinema", "Fener Bowling"), listed(activity));
		activity.onBackPressed();
		waitFor(() -> shown(activity) instanceof MenuFragment);
		tap(activity, R.id.menuCarPark);
		assertTrue(shown(activity) instanceof CarParkFragment);
		activity.onBackPressed();
		waitFor(() -> shown(activity) instanceof MenuFragment);

		// These three entries start separate activities instead of swapping fragments, so next
		// checks for the started activity.
		tap(activity, R.id.menuList);
		assertNotNull(next(activity, ListActivity.class));
		tap(activity, R.id.menuFollowUs);
		assertNotNull(next(activity, FollowUsActivity.class));
		tap(activity, R.id.menuWayfinder);
		assertNotNull(next(activity, WayfinderActivity.class));

		// After moving from a menu screen to home, back must finish the activity instead of
		// returning to the earlier menu screen.
		tap(activity, R.id.menuEating);
		tap(activity, R.id.homepage);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingHomeBeforeItsSlidersComeKeepsTheTabChosen() throws Exception {
		// A first run loads the classes that a tap goes through, so the tap below is as quick as
		// a user's.
		tap(launch(), R.id.menu);
		((PalladiumApplication) RuntimeEnvironment.getApplication()).sliderList = null;
		// Clearing earlier dialogs makes the loop below watch only this launch's update dialog.
		ShadowDialog.reset();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// One task at a time, so the tap comes as soon as the update's dialog closes and the
		// sliders are asked for, before their answer.
		while (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().isShowing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		tap(activity, R.id.menu);

		// First waits for the late slider answer to be stored.
		waitFor(() -> ((PalladiumApplication) activity.getApplication()).sliderList != null);
		CountDownLatch sliderTaskDone = new CountDownLatch(1);
		// The serial executor runs its tasks one after another, so this latch counts down only
		// after the slider task queued earlier has done its background work.
		AsyncTask.SERIAL_EXECUTOR.execute(sliderTaskDone::countDown);
		sliderTaskDone.await();
		// The late answer must not switch the screen back to home once the user has chosen the
		// menu.
		waitFor(() -> shown(activity) instanceof MenuFragment);
	}

	@Test
	public void theCarParkNoteShowsAgainAfterTheAppRestarts() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.menu);
		tap(activity, R.id.menuCarPark);
		((EditText) activity.findViewById(R.id.carParkNote)).setText("B2, row 14");
		tap(activity, R.id.carParkSave);

		// A fresh launch has to read the note back from storage, because the first activity's
		// views are gone.
		MainActivity restarted = launch();
		tap(restarted, R.id.menu);
		tap(restarted, R.id.menuCarPark);
		assertEquals("B2, row 14", ((EditText) restarted.findViewById(R.id.carParkNote)).getText().toString());
	}

	@Test
	public void launchSavesTheInstallationOnTheServer() throws Exception {
		launch();
		// The installation gets its object id only after the save completes, so both the id and
		// the log line are polled for.
		waitFor(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null);
		waitFor(() -> ShadowLog.getLogsForTag("DEVICETOKEN").size() > 0);

		// Under Robolectric no device token is retrieved: the log says so, and no DeviceToken key
		// is written to the settings.
		assertEquals("Device Token retrieved: false", ShadowLog.getLogsForTag("DEVICETOKEN").get(0).msg);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("AppSettings", Context.MODE_PRIVATE).contains("DeviceToken"));
	}
}
