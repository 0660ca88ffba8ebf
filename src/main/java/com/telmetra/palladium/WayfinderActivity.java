/*
 * Hosts the route chooser: the user picks a starting store and a destination store or service,
 * then opens ShortestPathActivity. The selections live in the application object as
 * selectedNavigationStoreFrom, selectedNavigationStoreTo and selectedNavigationServiceTo;
 * WayFinderStoreListFragment writes them and updateFields reads them to label the two buttons.
 * Tapping the from or to button clears that selection and replaces the chooser panel with a store
 * list fragment; storeChoosed or back brings the chooser back. Back from the chooser, or the
 * navigation back button, clears all three selections.
 */
package com.telmetra.palladium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.palladium.analytics.AnalyticsTracker;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.support.HttpClient;
import com.telmetra.palladium.support.SyToaster;

public class WayfinderActivity extends BaseActivity implements View.OnClickListener {
	PalladiumApplication singleton;
	// AQUERY
	private AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_wayfinder);
		singleton = (PalladiumApplication) getApplication();
		aq = new AQuery(this);

		aq.id(R.id.swapNavigationStores).clicked(this);
		aq.id(R.id.drawRoute).clicked(this);
		aq.id(R.id.storeListFragment).visibility(View.GONE);
		aq.id(R.id.navigationBackButton).clicked(this);
		aq.id(R.id.navigationBackTV).text(R.string.back);
		aq.id(R.id.navigationTitleTV).text(R.string.wayfinder);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		aq.id(R.id.wayFinderFromButton).clicked(this);
		// The start is always cleared on entry, while a destination set before launch is kept. In
		// that case the to button gets a highlight colour and no click listener, so it cannot be
		// changed, and the swap button is hidden.
		singleton.selectedNavigationStoreFrom = null;
		if (singleton.selectedNavigationStoreTo != null
				|| singleton.selectedNavigationServiceTo != null) {
			aq.id(R.id.wayFinderToButton).backgroundColor(getResources().getColor(R.color.palladium_light_blue));
			aq.id(R.id.swapNavigationStores).visibility(View.INVISIBLE);
		} else {
			aq.id(R.id.wayFinderToButton).clicked(this);
		}
		updateFields();
	}
	
	@Override
	public void onBackPressed() {
		// Back from the store list only closes it; back from the chooser drops all three
		// selections.
		if (findViewById(R.id.wayfinderChooser).getVisibility() == View.GONE) {
			aq.id(R.id.storeListFragment).visibility(View.GONE);
			updateFields();
			aq.id(R.id.wayfinderChooser).visibility(View.VISIBLE);
		} else {
			singleton.selectedNavigationStoreFrom = null;
			singleton.selectedNavigationStoreTo = null;
			singleton.selectedNavigationServiceTo = null;
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.trackEvent(this, "Wayfinder Visited",
				"Wayfinder Viewed");
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpClient.cancel(this);
	}

	/**
	 * Labels each button with its prompt plus the chosen name. The service is checked last, so if
	 * both a destination store and a service are set, the service title is shown.
	 */
	private void updateFields() {
		if (singleton.selectedNavigationStoreFrom != null) {
			aq.id(R.id.wayFinderFromButton).text(
					getResources().getString(R.string.from_where) + " "
							+ singleton.selectedNavigationStoreFrom.name);
		} else {
			aq.id(R.id.wayFinderFromButton).text(R.string.from_where);
		}
		if (singleton.selectedNavigationStoreTo != null) {
			aq.id(R.id.wayFinderToButton).text(
					getResources().getString(R.string.to_where) + " "
							+ singleton.selectedNavigationStoreTo.name);
		} else {
			aq.id(R.id.wayFinderToButton).text(R.string.to_where);
		}
		if (singleton.selectedNavigationServiceTo != null) {
			aq.id(R.id.wayFinderToButton).text(
					getResources().getString(R.string.to_where) + " "
							+ singleton.selectedNavigationServiceTo.getTitleByLanguage());
		}
	}

	/**
	 * WayFinderStoreListFragment calls this after a pick or a back tap. It hides the list and
	 * shows the chooser with refreshed labels, as back from the list does.
	 */
	public void storeChoosed() {
		aq.id(R.id.storeListFragment).visibility(View.GONE);
		updateFields();
		aq.id(R.id.wayfinderChooser).visibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		WayFinderStoreListFragment fragment;
		FragmentTransaction fragmentTransaction;

		switch (v.getId()) {
		// The old start is cleared before the list opens, so leaving the list without a pick
		// leaves the start empty.
		case R.id.wayFinderFromButton:
			singleton.selectedNavigationStoreFrom = null;
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragment = WayFinderStoreListFragment.newInstance(1);
			fragmentTransaction.replace(R.id.storeListFragment, fragment);
			fragmentTransaction.commit();
			aq.id(R.id.wayfinderChooser).visibility(View.GONE);
			aq.id(R.id.storeListFragment).visibility(View.VISIBLE);
			break;
		case R.id.wayFinderToButton:
			singleton.selectedNavigationStoreTo = null;
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragment = WayFinderStoreListFragment.newInstance(2);
			fragmentTransaction.replace(R.id.storeListFragment, fragment);
			fragmentTransaction.commit();
			aq.id(R.id.wayfinderChooser).visibility(View.GONE);
			aq.id(R.id.storeListFragment).visibility(View.VISIBLE);
			break;

		case R.id.drawRoute:
			// Is from and to set?
			if (singleton.selectedNavigationStoreFrom == null || (singleton.selectedNavigationStoreTo == null && singleton.selectedNavigationServiceTo == null)) {
				SyToaster.show(this, getString(R.string.missing_field));
			} else {
				// Only two stores can match; a service destination skips this check. Stores are
				// compared by storeid, so a start and an end that both have storeid 12 show the
				// same-store message.
				if (singleton.selectedNavigationStoreFrom != null
						&& singleton.selectedNavigationStoreTo != null
						&& singleton.selectedNavigationStoreFrom.storeid == singleton.selectedNavigationStoreTo.storeid) {
					SyToaster.show(this, getString(R.string.same_store_chosen));
				} else {
					startActivity(new Intent(this, ShortestPathActivity.class));
				}
			}
			break;
		// Swapping moves stores only, and a selected service stays as the destination. With one
		// store set, it moves to the other slot: start A with no end becomes no start with end A.
		case R.id.swapNavigationStores:
			if (singleton.selectedNavigationStoreFrom == null
					&& singleton.selectedNavigationStoreTo == null) {
				break;
			}
			if (singleton.selectedNavigationStoreFrom != null
					&& singleton.selectedNavigationStoreTo != null) {
				StoreItem temp = singleton.selectedNavigationStoreFrom;
				singleton.selectedNavigationStoreFrom = singleton.selectedNavigationStoreTo;
				singleton.selectedNavigationStoreTo = temp;
			} else if (singleton.selectedNavigationStoreFrom == null
					&& singleton.selectedNavigationStoreTo != null) {
				singleton.selectedNavigationStoreFrom = singleton.selectedNavigationStoreTo;
				singleton.selectedNavigationStoreTo = null;
			} else if (singleton.selectedNavigationStoreFrom != null
					&& singleton.selectedNavigationStoreTo == null) {
				singleton.selectedNavigationStoreTo = singleton.selectedNavigationStoreFrom;
				singleton.selectedNavigationStoreFrom = null;
			}
			updateFields();
			break;
		// All three selections are cleared after backTapped, the same as back from the chooser.
		case R.id.navigationBackButton:
			backTapped(v);
			singleton.selectedNavigationStoreFrom = null;
			singleton.selectedNavigationStoreTo = null;
			singleton.selectedNavigationServiceTo = null;
			break;
		default:
			break;
		}
	}

}
