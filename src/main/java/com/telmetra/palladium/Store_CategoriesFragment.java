/*
 * Reuses Store_StoresFragment's screen and request flow but overrides load, taskDone and
 * onItemClick. The fetched stores are reduced to their distinct categories and sorted. A tap then
 * collects that category's stores into selectedStoreList before switching fragments.
 */
package com.telmetra.palladium;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.telmetra.palladium.model.StoreItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The stores' categories, in alphabetical order; a tap shows the category's stores. */
public class Store_CategoriesFragment extends Store_StoresFragment {
	private List<String> categories;

	@Override
	protected void load() {
		aq.id(R.id.navigationTitleTV).text(R.string.categories);
		request("json/mobile_stores", singleton.avmItem.store_version);
	}

	@Override
	public void taskDone() {
		categories = new ArrayList<String>();
		for (StoreItem storeItem : singleton.storeList) {
			// contains keeps each category once: stores in Food, Shoes, Food give Food, Shoes.
			if (!categories.contains(storeItem.category)) {
				categories.add(storeItem.category);
			}
		}
		Collections.sort(categories);
		aq.id(R.id.storeListView).adapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, categories));
		stopSpinner();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		singleton.selectedStoreList = new ArrayList<StoreItem>();
		for (StoreItem storeItem : singleton.storeList) {
			// position indexes categories directly, because the adapter shows this same sorted
			// list.
			if (storeItem.category.equals(categories.get(position))) {
				singleton.selectedStoreList.add(storeItem);
			}
		}
		((MainActivity) getActivity()).fragmentManager("Shopping_CategoriesDetailFragment");
	}
}
