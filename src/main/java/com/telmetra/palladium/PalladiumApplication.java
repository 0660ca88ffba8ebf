package com.telmetra.palladium;

import android.app.Application;

import com.parse.Parse;
import com.telmetra.palladium.model.AvmItem;
import com.telmetra.palladium.model.CinemaItem;
import com.telmetra.palladium.model.Database;
import com.telmetra.palladium.model.EventItem;
import com.telmetra.palladium.model.FloorItem;
import com.telmetra.palladium.model.PromotionItem;
import com.telmetra.palladium.model.ServiceItem;
import com.telmetra.palladium.model.SliderItem;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.model.StoreLocationItem;

import java.util.List;

/**
 * Holds the app's shared state: the mall's record, the lists the screens show and what the user
 * has chosen on one screen for the next.
 */
public class PalladiumApplication extends Application {
	public AvmItem avmItem;
	public List<SliderItem> sliderList;
	public List<PromotionItem> promotionList;
	public List<EventItem> eventList;
	public List<StoreItem> storeList;
	public List<StoreItem> selectedStoreList;
	public List<StoreLocationItem> storeLocationList;
	public List<FloorItem> floorList;
	public List<CinemaItem> cinemaList;
	public int selectedStoreIndex;
	// -1 means no promotion was chosen from a list; DetailFragment then keeps its own position.
	public int selectedPromotionIndex = -1;
	public int selectedCinemaIndex;
	public StoreItem selectedNavigationStoreFrom;
	public StoreItem selectedNavigationStoreTo;
	public ServiceItem selectedNavigationServiceTo;

	@Override
	public void onCreate() {
		super.onCreate();
		Database.init(this);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_application_id))
				.server(getString(R.string.parse_server_url)).build());
	}
}
