/*
 * Shows one store from a list chosen elsewhere and offers actions on it. The list and the current
 * index live on the shared application object. update reads the store at that index and refreshes
 * the title and image, and the left and right arrows move the index with wrap-around before
 * calling update again. Other handlers start the wayfinder with this store as destination, open a
 * floor plan at the store's position, dial its phone, or compose mail. When the store has
 * locations on several floors, KNSListDialog lets the user pick one and calls back into
 * openFloorPlanActivity.
 */
package com.telmetra.palladium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.palladium.analytics.AnalyticsTracker;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.model.FloorItem;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.model.StoreLocationItem;
import com.telmetra.palladium.support.FloorConversion;
import com.telmetra.palladium.support.SyToaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreDetailActivity extends BaseActivity
{
	private AQuery aq;
	/** Singleton class on activities **/
	PalladiumApplication singleton;
	/** Stores currently selected store **/
	private StoreItem selectedStoreItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail);

		singleton = (PalladiumApplication) getApplication();
		aq = new AQuery(this);

		aq.id(R.id.navigationBackTV).text(R.string.back);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");

		// navigationPB belongs to BaseActivity and must be assigned before stopSpinner uses it.
		this.navigationPB = aq.id(R.id.navigationPB).getProgressBar();

		stopSpinner();

		// storeType 5 hides both arrows, so the index can't be moved from this screen. A missing
		// value defaults to 0 and keeps them, but the intent must carry some extras bundle.
		if (getIntent().getExtras().getInt("storeType", 0) == 5)
		{
			aq.id(R.id.storeDetailLeft).visibility(View.INVISIBLE);
			aq.id(R.id.storeDetailRight).visibility(View.INVISIBLE);
		}

		update();
	}

	private void update()
	{
		// selectedStoreIndex must lie within selectedStoreList. The arrow handlers keep it in
		// range by wrapping.
		selectedStoreItem = singleton.selectedStoreList.get(singleton.selectedStoreIndex);

		aq.id(R.id.navigationTitleTV).text(selectedStoreItem.name);

		aq.id(R.id.storeDetailImage).progress(R.id.storeDetailImageProgress).image(selectedStoreItem.image, true, true);

		AnalyticsTracker.trackEvent(this, "Store Detail Visited", selectedStoreItem.name);
	}

	/**
	 * Directs user to Navigation activity by initialising destination.
	 * 
	 * @param v
	 */
	public void getDirectionSection(View v)
	{
		// Only the destination is set: the start store and any service destination are cleared, so
		// the wayfinder opens with this store as its target.
		singleton.selectedNavigationStoreFrom = null;
		singleton.selectedNavigationStoreTo = selectedStoreItem;
		singleton.selectedNavigationServiceTo = null;

		startActivity(new Intent(getApplicationContext(), WayfinderActivity.class));
	}

	/**
	 * Directs user to Floor Plan for store's location, directly if there is
	 * only one store location, otherwise shows to an options screen for
	 * choosing one.
	 * 
	 * @param v
	 */
	public void showFloorPlanSection(View v)
	{
		// Gathers every location record of this store, possibly several per floor.
		List<StoreLocationItem> locationItems = new ArrayList<StoreLocationItem>();

		for (StoreLocationItem locationItem : singleton.storeLocationList)
		{
			if (selectedStoreItem.storeid == locationItem.storeid)
			{
				locationItems.add(locationItem);
			}
		}

		// A store with no location records leaves this tap with no effect.
		if (locationItems.size() == 1)
		{
			openFloorPlanActivity(locationItems.get(0).z);
		}
		else if (locationItems.size() > 1)
		{
			ArrayList<Integer> floorNumbers = new ArrayList<Integer>();
			for (StoreLocationItem locationItem : locationItems)
			{
				// Floors are deduplicated and then sorted. For example, locations on floors 2, -1
				// and 2 give the list [-1, 2].
				if (!floorNumbers.contains(locationItem.z))
				{
					floorNumbers.add(locationItem.z);
				}
			}

			Collections.sort(floorNumbers);

			KNSListDialog listDialog = KNSListDialog.newInstance(floorNumbers);
			listDialog.show(getSupportFragmentManager(), getResources().getString(R.string.global_cancel));
			return;
		}
	}

	/**
	 * Tries to dial store's phone number.
	 * 
	 * @param v
	 */
	public void phoneSection(View v)
	{
		// A phone value of one character or less counts as unspecified. ACTION_CALL dials directly
		// instead of opening the dialer.
		if (selectedStoreItem.phone != null && selectedStoreItem.phone.length() > 1)
		{
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedStoreItem.phone));
			startActivity(intent);
		}
		else
		{
			SyToaster.showLong(StoreDetailActivity.this, getString(R.string.phone_number_not_specified));
		}
	}

	/**
	 * Tries to send mail to store's mail address.
	 * 
	 * @param v
	 */
	public void mailSection(View v)
	{
		if (selectedStoreItem.email != null && selectedStoreItem.email.length() > 1)
		{
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to mail apps. If none is installed, the
			// catch below shows a toast.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] {selectedStoreItem.email});
			try
			{
				startActivity(Intent.createChooser(i, getApplicationContext().getString(R.string.sendMail)));
			}
			catch (ActivityNotFoundException ex)
			{
				SyToaster.show(StoreDetailActivity.this, "There are no E-mail clients installed.");
			}
		}
		else
		{
			SyToaster.showLong(StoreDetailActivity.this, getString(R.string.mail_address_not_specified));
		}
	}

	/**
	 * Notifies Store detail activity that user tapped on left arrow key to
	 * navigate through previously selected store list.
	 * 
	 * @param v
	 */
	public void leftTapped(View v)
	{
		// Wraps to the end of the list. For example, with four stores, index 0 becomes -1 and then
		// 3.
		singleton.selectedStoreIndex--;
		if (singleton.selectedStoreIndex < 0)
		{
			singleton.selectedStoreIndex += singleton.selectedStoreList.size();
		}
		update();
	}

	/**
	 * Notifies Store detail activity that user tapped on right arrow key to
	 * navigate through previously selected store list.
	 * 
	 * @param v
	 */
	public void rightTapped(View v)
	{
		// Wraps to the start of the list. For example, with four stores, index 3 becomes 4 and
		// then 0.
		singleton.selectedStoreIndex++;
		if (singleton.selectedStoreIndex >= singleton.selectedStoreList.size())
		{
			singleton.selectedStoreIndex -= singleton.selectedStoreList.size();
		}
		update();
	}

	/**
	 * Creates a floor plan activity for showing specified store for specified
	 * floor.
	 * 
	 * @param floor_no
	 *            is the floor that store resides.
	 */
	public void openFloorPlanActivity(Integer floor_no)
	{
		// floor_no is unboxed when compared with z, so it must not be null. Both loops must find a
		// match, because the fields of both results are read when building the intent.
		StoreLocationItem selectedLocationItem = null;

		for (StoreLocationItem locationItem : singleton.storeLocationList)
		{
			if (selectedStoreItem.storeid == locationItem.storeid && locationItem.z == floor_no)
			{
				selectedLocationItem = locationItem;
				break;
			}
		}

		FloorItem selectedFloorItem = null;

		for (FloorItem floorItem : singleton.floorList)
		{
			if (floorItem.floor_no == floor_no)
			{
				selectedFloorItem = floorItem;
				break;
			}
		}

		Intent intent = new Intent(getApplicationContext(), FloorPlanActivity.class);
		intent.putExtra("X", selectedLocationItem.x);
		intent.putExtra("Y", selectedLocationItem.y);
		intent.putExtra("Z", floor_no);
		intent.putExtra("SelectedItemUrl", selectedFloorItem.image);
		intent.putExtra("SelectedItemName", selectedStoreItem.name);
		intent.putExtra("StarterActivity", 1);
		startActivity(intent);
	}

	/**
	 * Generates a dialog for showing specified floor numbers.
	 */
	public static class KNSListDialog extends DialogFragment
	{

		/**
		 * The floor list travels in the fragment arguments, so it is available again when the
		 * dialog is recreated.
		 */
		public static KNSListDialog newInstance(ArrayList<Integer> floorNumbers)
		{
			KNSListDialog frag = new KNSListDialog();

			Bundle args = new Bundle();
			args.putIntegerArrayList("floorNumbers", floorNumbers);

			frag.setArguments(args);

			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{

			final ArrayList<Integer> floorNumbers = getArguments().getIntegerArrayList("floorNumbers");

			List<String> floorNumberStrings = new ArrayList<String>();
			for (int i = 0; i < floorNumbers.size(); i++)
			{
				// Turns each floor number into its display label with FloorConversion.
				floorNumberStrings.add(new FloorConversion(getActivity()).getFloorStringResource(floorNumbers.get(i)));
			}

			final CharSequence items[] = floorNumberStrings.toArray(new CharSequence[floorNumberStrings.size()]);

			return new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.floor_chooser_title)).setItems(items, new DialogInterface.OnClickListener()
			{
				/**
				 * Opens the floor plan activity for the chosen floor.
				 */
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The chosen label is turned back into a floor number, so FloorConversion's
					// getFloorNumber must invert getFloorStringResource for these labels. The host
					// activity must be a StoreDetailActivity for the cast below.
					Integer floor_number = (new FloorConversion(getActivity())).getFloorNumber(items[which].toString());

					StoreDetailActivity sdActivity = (StoreDetailActivity) getActivity();

					sdActivity.openFloorPlanActivity(floor_number);
				}
			}).create();
		}
	}
}
