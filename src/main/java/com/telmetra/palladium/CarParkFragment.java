/*
 * Keeps one free-text parking note in the private AppSettings preferences under the key
 * CarParkNote. onCreateView fills the note field from it, and the save button writes the field
 * back. One onClick serves both the save button and the navigation back button, told apart by view
 * id.
 */
package com.telmetra.palladium;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.support.SyToaster;

/** Remembers where the user parked: the note saved here shows again whenever this is opened. */
public class CarParkFragment extends BaseFragment implements View.OnClickListener {
	private AQuery aq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.car_park, container, false);
		aq = new AQuery(rootView);
		aq.id(R.id.navigationBackButton).clicked(this);
		aq.id(R.id.navigationBackTV).text(R.string.menu);
		aq.id(R.id.navigationTitleTV).text(R.string.car_park);
		// The field is empty on the first open, because nothing is stored under the key yet.
		aq.id(R.id.carParkNote).text(settings().getString("CarParkNote", ""));
		aq.id(R.id.carParkSave).clicked(this);
		return rootView;
	}

	private SharedPreferences settings() {
		return getActivity().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.carParkSave) {
			// commit writes synchronously, so the note is stored before the toast appears.
			settings().edit().putString("CarParkNote", aq.id(R.id.carParkNote).getText().toString()).commit();
			SyToaster.show(getActivity(), getString(R.string.car_park_saved));
		} else {
			// Any other registered view, here the back button, leaves the screen.
			getActivity().onBackPressed();
		}
	}
}
