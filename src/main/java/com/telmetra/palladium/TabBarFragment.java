/*
 * Inflates the tab bar and marks at most one of five tabs as selected by making its indicator view
 * visible. setSelectedMenu first hides all five indicators, then shows the one whose
 * case-insensitive name matches, so an unmatched name leaves no tab marked.
 */
package com.telmetra.palladium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabBarFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_bar, container, false);
		return rootView;
	}
	
	/**
	 * Reads views through getView(), so this method and setSelectedMenu may only run once the view
	 * returned by onCreateView exists.
	 */
	private void clearAll() {
		getView().findViewById(R.id.shoppingSelected).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.eventsSelected).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.mainSelected).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.promotionSelected).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.menuSelected).setVisibility(View.INVISIBLE);
	}
	
	public void setSelectedMenu(String menuName) {
		clearAll();
		// A null menuName throws here, because equalsIgnoreCase is called on it.
		if ( menuName.equalsIgnoreCase("shopping")) {
			getView().findViewById(R.id.shoppingSelected).setVisibility(View.VISIBLE);
		} else if (menuName.equalsIgnoreCase("promotions")) {
			getView().findViewById(R.id.promotionSelected).setVisibility(View.VISIBLE);
		} else if (menuName.equalsIgnoreCase("home")) {
			getView().findViewById(R.id.mainSelected).setVisibility(View.VISIBLE);
		} else if (menuName.equalsIgnoreCase("events")) {
			getView().findViewById(R.id.eventsSelected).setVisibility(View.VISIBLE);
		} else if (menuName.equalsIgnoreCase("menu")) {
			getView().findViewById(R.id.menuSelected).setVisibility(View.VISIBLE);
		}
	}
}
