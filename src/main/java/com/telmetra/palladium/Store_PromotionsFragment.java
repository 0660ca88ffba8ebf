/*
 * Reuses Store_StoresFragment's screen with its own url, version and parsing task. Once
 * PromotionTask calls taskDone, promotionList is shown by title. The tapped position is handed on
 * as selectedPromotionIndex.
 */
package com.telmetra.palladium;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.telmetra.palladium.model.PromotionItem;
import com.telmetra.palladium.task.PromotionTask;

import java.util.ArrayList;
import java.util.List;

/** The promotions as a list of titles; a tap shows that promotion's detail. */
public class Store_PromotionsFragment extends Store_StoresFragment {

	@Override
	protected void load() {
		aq.id(R.id.navigationTitleTV).text(R.string.promotions);
		request("json/promotions", singleton.avmItem.promotion_version);
	}

	@Override
	protected AsyncTask<String, ?, ?> newTask() {
		// request runs this task on success, failure and offline alike, so promotions are parsed
		// here instead of stores.
		return new PromotionTask(this);
	}

	@Override
	public void taskDone() {
		List<String> titles = new ArrayList<String>();
		for (PromotionItem promotionItem : singleton.promotionList) {
			titles.add(promotionItem.title);
		}
		aq.id(R.id.storeListView).adapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
		stopSpinner();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions equal promotionList indexes, since titles are added in the list's order.
		singleton.selectedPromotionIndex = position;
		((MainActivity) getActivity()).fragmentManager("PromotionsDetailFragment");
	}
}
