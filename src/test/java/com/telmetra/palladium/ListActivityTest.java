/*
 * Drives the shopping list screen: items are added through a dialog, ticked by tapping their row,
 * kept for a new activity, and deleted or shared by picking an item in a dialog.
 */
package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest extends AppDriver {

	/**
	 * Types text into the Add dialog and presses its negative button, which is the one that adds
	 * here.
	 */
	private static void add(ListActivity list, String text) throws Exception {
		tapText(list, "Add");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(list);
	}

	/**
	 * populateItems lays the adapter's rows out as children; without it getChildAt finds none.
	 */
	private static ListView laidOut(ListActivity list) {
		ListView view = list.findViewById(R.id.shoppinglistView);
		shadowOf(view).populateItems();
		return view;
	}

	private static void tick(ListActivity list, int position) {
		laidOut(list).getChildAt(position).performClick();
	}

	private static List<String> rows(ListActivity list) {
		ListView view = laidOut(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Each row is a CheckBox; a ticked one gets a suffix so one string shows both text and
			// state.
			CheckBox row = (CheckBox) view.getChildAt(i);
			rows.add(row.getText() + (row.isChecked() ? " (ticked)" : ""));
		}
		return rows;
	}

	private static void chooseInDialog(ListActivity list, String button, int item) throws Exception {
		tapText(list, button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle(list);
	}

	@Test
	public void itemsAreAddedTickedKeptAndTheSelectedOnesDeleted() throws Exception {
		ListActivity list = openFromMenu(R.id.menuList, ListActivity.class);
		add(list, "Milk");
		add(list, "Bread");
		add(list, "Eggs");
		add(list, "");
		tick(list, 1);

		// A fresh activity reads the list back, so the rows and the tick must have been stored.
		ListActivity reopened = Robolectric.setupActivity(ListActivity.class);
		assertEquals(Arrays.asList("Milk", "Bread (ticked)", "Eggs", ""), rows(reopened));

		ConnectivityManager connectivity = (ConnectivityManager) reopened.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Offline, the second delete choice shows the no-internet toast and leaves all four rows.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		chooseInDialog(reopened, "Delete", 1);
		assertEquals(reopened.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows(reopened).size());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Back online, choice 0 removes just the ticked row and choice 1 then removes the rest.
		chooseInDialog(reopened, "Delete", 0);
		assertEquals(Arrays.asList("Milk", "Eggs", ""), rows(reopened));
		chooseInDialog(reopened, "Delete", 1);
		assertEquals(0, rows(reopened).size());
	}

	@Test
	public void theSmsHoldsTheDatedHeaderAndAnItemALineWithTheTickedOneMarked() throws Exception {
		ListActivity list = openFromMenu(R.id.menuList, ListActivity.class);
		add(list, "Milk");
		add(list, "Bread");
		tick(list, 1);
		// A time zone where it is now 14 o'clock, which a 12-hour clock would print as 02.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		// If the GMT hour is 9, offset is 5 and GMT+5 gives 14; at 20 it is -6 and GMT-6. The
		// pattern also allows 15 in case the hour turns before the share.
		int offset = 14 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		try {
			chooseInDialog(list, "Share", 1);
		} finally {
			// The default zone is put back even when the share fails, so later tests keep their
			// own.
			TimeZone.setDefault(zone);
		}

		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		// The body has the header with the date and 24-hour time, then one line an item, the
		// ticked item's line carrying the bracketed marker.
		assertTrue(body, body.matches("Listem: \\d\\d-\\d\\d-\\d{4} 1[45]:\\d\\d\nMilk\nBread \\( al\ufffdnd\ufffd \\)\n"));
	}
}
