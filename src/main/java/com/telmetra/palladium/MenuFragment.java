package com.telmetra.palladium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.model.CinemaItem;

/**
 * The Menu tab: Eating, Fun and Car park open in the tab, above the Menu; Shopping list, Follow us
 * and Wayfinder are screens of their own; the cinema entry offers the trailers to watch.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
		AQuery aq = new AQuery(rootView);
		aq.id(R.id.navigationBackButton).visibility(View.INVISIBLE);
		aq.id(R.id.navigationTitleTV).text(R.string.menu);
		aq.id(R.id.menuEating).clicked(this);
		aq.id(R.id.menuFun).clicked(this);
		aq.id(R.id.menuCarPark).clicked(this);
		aq.id(R.id.menuList).clicked(this);
		aq.id(R.id.menuFollowUs).clicked(this);
		aq.id(R.id.menuWayfinder).clicked(this);
		aq.id(R.id.menuCinema).clicked(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) getActivity();
		switch (v.getId()) {
		case R.id.menuEating:
			activity.fragmentManager("EatingFragment");
			break;
		case R.id.menuFun:
			activity.fragmentManager("FunFragment");
			break;
		case R.id.menuCarPark:
			activity.fragmentManager("CarParkFragment");
			break;
		case R.id.menuList:
			startActivity(new Intent(activity, ListActivity.class));
			break;
		case R.id.menuFollowUs:
			startActivity(new Intent(activity, FollowUsActivity.class));
			break;
		case R.id.menuWayfinder:
			startActivity(new Intent(activity, WayfinderActivity.class));
			break;
		case R.id.menuCinema:
			chooseTrailer();
			break;
		}
	}

	/** Offers the trailers' titles; the one chosen plays in VideoPlayerActivity. */
	private void chooseTrailer() {
		final PalladiumApplication singleton = (PalladiumApplication) getActivity().getApplication();
		// The trailers come with the AVM answer; without one in this run, the stored ones are used.
		if (singleton.cinemaList == null) {
			singleton.cinemaList = CinemaItem.getAll();
		}
		String[] titles = new String[singleton.cinemaList.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = singleton.cinemaList.get(i).title;
		}
		new AlertDialog.Builder(getActivity()).setTitle(R.string.cinema).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				singleton.selectedCinemaIndex = which;
				startActivity(new Intent(getActivity(), VideoPlayerActivity.class));
			}
		}).show();
	}
}
