package com.telmetra.palladium;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.support.HttpClient;
import com.telmetra.palladium.support.TaskDoneInterface;
import com.telmetra.palladium.task.StoreTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * A list of stores on the shopping layout. Its type: 1 all stores, 2 the fun places, 3 the eating
 * places, 4 the stores of the category chosen on Store_CategoriesFragment, which it hands over as
 * selectedStoreList. A tap opens the store's detail, whose arrows step through this list. The
 * Shopping tab's lists have the header bar; Eating and Fun, opened from the Menu, have Back
 * instead, and so has a category's list.
 */
public class Store_StoresFragment extends BaseFragment implements TaskDoneInterface, View.OnClickListener, AdapterView.OnItemClickListener {
	AQuery aq;
	PalladiumApplication singleton;
	private List<StoreItem> shownStores;

	public static Store_StoresFragment newInstance(int storeType) {
		Store_StoresFragment f = new Store_StoresFragment();
		Bundle args = new Bundle();
		args.putInt("storeType", storeType);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shopping, container, false);
		singleton = (PalladiumApplication) getActivity().getApplication();
		aq = new AQuery(rootView);
		aq.id(R.id.navigationBackButton).visibility(View.INVISIBLE).clicked(this);
		aq.id(R.id.navigationBackTV).text(R.string.back);
		aq.id(R.id.storeSearchBar).visibility(View.GONE);
		aq.id(R.id.headerStores).clicked(this);
		aq.id(R.id.headerCategories).clicked(this);
		aq.id(R.id.headerPromotions).clicked(this);
		aq.id(R.id.storeListView).itemClicked(this);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		startSpinner();
		load();
		return rootView;
	}

	private int storeType() {
		return getArguments().getInt("storeType");
	}

	/** Sets the title and asks for the list this fragment shows. */
	protected void load() {
		aq.id(R.id.navigationTitleTV).text(R.string.stores);
		if (storeType() == 4) {
			aq.id(R.id.navigationBackButton).visibility(View.VISIBLE);
			aq.id(R.id.navigationTitleTV).text(singleton.selectedStoreList.get(0).category);
			taskDone();
		} else {
			if (storeType() != 1) {
				aq.id(R.id.header_bar).visibility(View.GONE);
				aq.id(R.id.navigationBackButton).visibility(View.VISIBLE);
				aq.id(R.id.navigationTitleTV).text(storeType() == 2 ? R.string.fun : R.string.eating);
			}
			request("json/mobile_stores", singleton.avmItem.store_version);
		}
	}

	/** The task that parses this fragment's answer. */
	protected AsyncTask<String, ?, ?> newTask() {
		return new StoreTask(this);
	}

	/**
	 * Posts the mall id and the stored list's version to url. Offline, or when the request fails,
	 * nothing new can come, so the task gets an answer without a list and reads the stored one.
	 */
	protected void request(String url, int version) {
		if (!isOnline()) {
			callNoInternetCondition();
			newTask().execute("{}");
			return;
		}
		StringEntity entity = null;
		try {
			JSONObject postJson = new JSONObject();
			postJson.put("id", singleton.avmItem.avmid);
			postJson.put("value", version);
			entity = new StringEntity(postJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClient.post(getActivity(), url, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				newTask().execute(response);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				newTask().execute("{}");
			}
		});
	}

	@Override
	public void taskDone() {
		if (storeType() == 4) {
			shownStores = singleton.selectedStoreList;
		} else {
			shownStores = new ArrayList<StoreItem>();
			for (StoreItem storeItem : singleton.storeList) {
				if (storeType() == 1 || storeItem.type == storeType()) {
					shownStores.add(storeItem);
				}
			}
		}
		aq.id(R.id.storeListView).adapter(new ArrayAdapter<StoreItem>(getActivity(), android.R.layout.simple_list_item_1, shownStores));
		stopSpinner();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		singleton.selectedStoreList = shownStores;
		singleton.selectedStoreIndex = position;
		Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
		intent.putExtra("storeType", storeType());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) getActivity();
		switch (v.getId()) {
		case R.id.headerStores:
			activity.fragmentManager("Shopping_ShoppingFragment");
			break;
		case R.id.headerCategories:
			activity.fragmentManager("Shopping_CategoriesFragment");
			break;
		case R.id.headerPromotions:
			activity.fragmentManager("Shopping_PromotionsFragment");
			break;
		case R.id.navigationBackButton:
			if (storeType() == 4) {
				activity.fragmentManager("Shopping_CategoriesFragment");
			} else {
				activity.onBackPressed();
			}
			break;
		}
	}
}
