/*
 * Hosts a five-tab bar and swaps fragments into fragment_container by name. onCreate wires each
 * tab to onClick, then either seeds the database in the background on first run, tracked by the
 * DbCreated preference, or loads the stored AvmItem; either path opens the home tab once
 * singleton.avmItem is set. Tab taps and other callers go through fragmentManager, which maps a
 * name to a numeric id and picks the fragment and back-stack handling from it. Separately it saves
 * the push installation and stores its device token in the same preferences file.
 */
package com.telmetra.palladium;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.palladium.analytics.AnalyticsTracker;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.model.AvmItem;
import com.telmetra.palladium.parser.InitialSettings;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import java.util.HashMap;

/**
 * This is Main Activity.
 * It has the tab bar with Shopping, Promotions, Home, Events and Menu, and swaps the fragment shown for each.
 * */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private TabBarFragment tabBarFragment;
	private SharedPreferences prefs;
	/**
	 * Static name-to-id table that fragmentManager looks up; initializeHashMap rebuilds it on
	 * every onCreate.
	 */
	static HashMap<String, Integer> fragmentIds;
	private PalladiumApplication singleton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = (PalladiumApplication) getApplication();
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_main);
		// Must run before either fragmentManager call below, since those read fragmentIds.
		initializeHashMap();
		AQuery aq = new AQuery(this);
		aq.id(R.id.shopping).clicked(this);
		aq.id(R.id.promotions).clicked(this);
		aq.id(R.id.homepage).clicked(this);
		aq.id(R.id.events).clicked(this);
		aq.id(R.id.menu).clicked(this);
		
		
		//This part creates the DB at first startup of this application.
		//After db creation is complete, it sets DBCreated true in Shared Preferences
		prefs = this.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
		tabBarFragment = (TabBarFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentTabBar);
		// Home is only opened from onPostExecute, after the background parse has had the chance to
		// set singleton.avmItem.
		if(!prefs.getBoolean("DbCreated",false)){
			new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					InitialSettings initialSettings = new InitialSettings((PalladiumApplication) getApplication(), getApplicationContext());
					initialSettings.parseAvmFile();
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
			    	  // If parsing left avmItem null, DbCreated stays false and no fragment is
			    	  // shown, so the next launch repeats the setup.
			    	  if (singleton.avmItem != null){
			    		  prefs.edit().putBoolean("DbCreated",true).commit();
			    		  tabBarFragment.setSelectedMenu("home");
			    		  fragmentManager("HomeFragment");
			    	  }
				}
			  }.execute();
		}else{
			// Later launches read the stored AvmItem so the home screen has an avm id to work
			// with.
			singleton.avmItem = AvmItem.get();
			tabBarFragment.setSelectedMenu("home");
			fragmentManager("HomeFragment");
		}

		// The token is saved only when the installation saves without error and has a token; the
		// log records just whether one exists.
		ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
		  @Override
		  public void done(ParseException e) {
		    if (e == null) {
		    	String deviceToken = (String) ParseInstallation.getCurrentInstallation().get("deviceToken");
		    	if (deviceToken != null){
		    		SharedPreferences prefs = MainActivity.this.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("DeviceToken", deviceToken);
					editor.commit();
		    	}
		        Log.d("DEVICETOKEN", "Device Token retrieved: "+(deviceToken != null));
		    }
		  }
		});
		
	}
	
	@Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackEvent(MainActivity.this, "App Opened", "App Opened");
    }
	
	//Click listener for tab bar
	@Override
	public void onClick(View v) {	
		// Taps are dropped while either base class reports a spinner, so no fragment switch starts
		// during a load.
		if (!BaseFragment.isSpinning() && !BaseActivity.isSpinning()){
			switch(v.getId()){
				case R.id.shopping:{
					tabBarFragment.setSelectedMenu("shopping");
					fragmentManager("Shopping_ShoppingFragment");
					break;
				}
				case R.id.promotions:{
					tabBarFragment.setSelectedMenu("promotions");
					fragmentManager("PromotionsFragment");
					break;
				}
				case R.id.homepage:{
					tabBarFragment.setSelectedMenu("home");
					fragmentManager("HomeFragment");
					break;
				}
				case R.id.events:{
					tabBarFragment.setSelectedMenu("events");
					fragmentManager("EventsFragment");
					break;
				}
				case R.id.menu:{
					tabBarFragment.setSelectedMenu("menu");
					fragmentManager("MenuFragment");
					break;
				}
			}
		}
	}

	//Fragment manager for changing fragments quickly.
	public void fragmentManager(String fragmentName){
		if (!BaseFragment.isSpinning() && !BaseActivity.isSpinning()){
			FragmentTransaction ft;
			
			// A name missing from fragmentIds yields null here, and unboxing it throws
			// NullPointerException.
			int id = fragmentIds.get(fragmentName);
			
			FragmentManager fm = getSupportFragmentManager();
		    ft = fm.beginTransaction();
		    
			// Tab-level ids (2, 3, 4, 5, 11, 12) clear the back stack; 121, 13 and 131 replace
			// without touching it; 51 to 53 push onto it so Back returns. For example
			// "CarParkFragment" gives 53, so CarParkFragment is shown and added to the back stack.
			switch(id){
				case 2:
					// Cases 2 and 131 reselect the promotions tab themselves, so the bar matches
					// even when the call does not come from a tab tap.
					tabBarFragment.setSelectedMenu("promotions");
					ft.replace(R.id.fragment_container, DetailFragment.newInstance(2));
					clearBackStack();
					break;
				case 3:
					ft.replace(R.id.fragment_container, new HomeFragment());
					clearBackStack();
					break;
				case 4:
					ft.replace(R.id.fragment_container, DetailFragment.newInstance(1));
					clearBackStack();
					break;
				case 5:
					ft.replace(R.id.fragment_container, new MenuFragment());
					clearBackStack();
					break;
				case 11:
					ft.replace(R.id.fragment_container, Store_StoresFragment.newInstance(1));
					clearBackStack();
					break;
				case 12:
					ft.replace(R.id.fragment_container, new Store_CategoriesFragment());
					clearBackStack();
					break;
				case 121:
					ft.replace(R.id.fragment_container, Store_StoresFragment.newInstance(4));
					break;
				case 13:
					ft.replace(R.id.fragment_container, new Store_PromotionsFragment());
					break;
				case 131:
					tabBarFragment.setSelectedMenu("promotions");
					ft.replace(R.id.fragment_container, DetailFragment.newInstance(2));
					break;
				case 51:
					ft.replace(R.id.fragment_container, Store_StoresFragment.newInstance(3));
				    ft.addToBackStack(null);
					break;
				case 52:
					ft.replace(R.id.fragment_container, Store_StoresFragment.newInstance(2));
				    ft.addToBackStack(null);
					break;
				case 53:
					ft.replace(R.id.fragment_container, new CarParkFragment());
				    ft.addToBackStack(null);
					break;
			}
			ft.commit();
		}
	}
	
	/**
	 * Ids decide behaviour only through the switch in fragmentManager; a name here needs a
	 * matching case there to show anything.
	 */
	private static void initializeHashMap(){
		fragmentIds = new HashMap<String, Integer>();
		fragmentIds.put("Shopping_ShoppingFragment", 11);
		fragmentIds.put("Shopping_CategoriesFragment", 12);
		fragmentIds.put("Shopping_CategoriesDetailFragment", 121);
		fragmentIds.put("Shopping_PromotionsFragment", 13);
		fragmentIds.put("PromotionsDetailFragment", 131);
		fragmentIds.put("PromotionsFragment", 2);
		fragmentIds.put("HomeFragment", 3);
		fragmentIds.put("EventsFragment", 4);
		fragmentIds.put("MenuFragment", 5);
		
		fragmentIds.put("EatingFragment", 51);
		fragmentIds.put("FunFragment", 52);
		fragmentIds.put("CarParkFragment", 53);
		fragmentIds.put("WayFinderFragment", 59);
	}
	
	private void clearBackStack(){
		FragmentManager fm = getSupportFragmentManager();
		// Popping the first entry inclusively removes it and every entry above it, leaving the
		// stack empty; an empty stack is left alone.
		if (fm.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
			fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
