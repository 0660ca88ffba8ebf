/*
 * Shows a searchable store list, sorted by name, for choosing one end of a route, and records the
 * choice in the shared application object. The fromOrTo argument, 1 or 2, decides whether a tap
 * fills selectedNavigationStoreFrom or selectedNavigationStoreTo; any other value records nothing.
 * When online, onCreateView posts the current store version to the server and passes the reply to
 * StoreTask with this fragment as its callback. When offline, or when the request fails, it calls
 * taskDone directly. taskDone builds the list. After a pick or a back tap the fragment calls
 * storeChoosed, and the casts require a WayfinderActivity host.
 */
package com.telmetra.palladium;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.telmetra.palladium.adapter.NavigationArrayAdapter;
import com.telmetra.palladium.analytics.AnalyticsTracker;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.model.StoreLocationItem;
import com.telmetra.palladium.support.HttpClient;
import com.telmetra.palladium.support.Sectioner;
import com.telmetra.palladium.support.TaskDoneInterface;
import com.telmetra.palladium.task.StoreTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WayFinderStoreListFragment extends BaseFragment implements TaskDoneInterface, View.OnClickListener {

	private PalladiumApplication singleton;
	/**
	 * 1 picks the starting store and 2 the destination; the value is read from the arguments in
	 * onCreate.
	 */
	private Integer fromOrTo = 0;
	/**
	 * Stays false until store data is in place. The search watcher filters only once it is true,
	 * because adapter is null before then.
	 */
	boolean isDataReady;
	private View rootView;
	AQuery aq;
	NavigationArrayAdapter adapter;
	EditText searchBar;
	ProgressDialog progressDialog;
	

	/**
	 * Passing the mode through arguments lets it survive re-creation of the fragment; a null
	 * toOrFrom throws when it is unboxed.
	 */
	public static WayFinderStoreListFragment newInstance(Integer toOrFrom) {
		WayFinderStoreListFragment f = new WayFinderStoreListFragment();
		
		Bundle args = new Bundle();
		args.putInt("fromOrTo", toOrFrom);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = (PalladiumApplication) getActivity().getApplication();
		fromOrTo = getArguments().getInt("fromOrTo", 0);
		isDataReady = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.trackEvent(getActivity(), "Wayfinder Visited", "Wayfinder Viewed");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.shopping, container, false);
		
		aq = new AQuery(rootView);

		// Setting Navigation Bar
		aq.id(R.id.navigationBackButton).clicked(this).visibility(View.VISIBLE);
		aq.id(R.id.navigationBackTV).text(R.string.wayfinder);
		aq.id(R.id.navigationTitleTV).text(R.string.select_store);
		aq.id(R.id.header_bar).visibility(View.GONE);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		startSpinner();
		
		JSONObject postJson = new JSONObject();
		StringEntity entity = null;
		
		// Online, the request body carries the avmid and the cached store_version from the
		// application's avmItem.
		if (this.isOnline()) {
			try {
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("value", singleton.avmItem.store_version);
				entity = new StringEntity(postJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Captured because inside the handler `this` refers to the anonymous handler, while
			// StoreTask needs the fragment.
			final WayFinderStoreListFragment fragment = this;
			
			HttpClient.post(rootView.getContext(), "json/mobile_stores", entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					new StoreTask(fragment).execute(response);
				}
				@Override
				public void onFailure(Throwable e, String response) {
					// On failure taskDone still runs, so the spinner stops; the list is built only
					// if singleton.storeList already holds earlier data.
					taskDone();
				}
			});
		} else {
			// The offline path uses the locally stored stores and locations and marks the data
			// ready at once.
			singleton.storeList = StoreItem.getAll();
			singleton.storeLocationList = StoreLocationItem.getAll();
			isDataReady = true;
			taskDone();
		}
		
		return rootView;
	}
	
	/**
	 * Sorts in place and returns the same list. Names are compared with Turkish collation, so a
	 * name starting with Ç sorts right after C names, not after Z.
	 */
	public List<StoreItem> sortList(List<StoreItem> list) {
		Collections.sort(list,new Comparator<StoreItem>() {
			@Override
			public int compare(StoreItem lhs, StoreItem rhs) {
				Collator collator = Collator.getInstance(new Locale("tr", "TR"));
				return collator.compare(lhs.name, rhs.name);
			}
		});
		
		return list;
	}

	
	private void setSearchBarWatcher() {
		searchBar = (EditText) rootView.findViewById(R.id.storeSearchBar);
		searchBar.setText("");
		searchBar.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (isDataReady)
					adapter.getFilter().filter(s);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigationBackButton:
			((WayfinderActivity) getActivity()).storeChoosed();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
	}

	@Override
	public void taskDone() {
		if (singleton.storeList != null) {
			isDataReady = true;
			setSearchBarWatcher();
			singleton.storeList = sortList(singleton.storeList);
			adapter = new NavigationArrayAdapter(getActivity(), singleton.storeList, new Sectioner().arrangeSections(singleton.storeList));
			aq.id(R.id.storeListView).adapter(adapter);
			
			aq.id(R.id.storeListView).itemClicked(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (fromOrTo==1) {
						singleton.selectedNavigationStoreFrom = adapter.getItem(position);
					} else if (fromOrTo==2) {
						singleton.selectedNavigationStoreTo = adapter.getItem(position);
					}
					((WayfinderActivity) getActivity()).storeChoosed();
				}
				
			});
		}
		stopSpinner();
	}
	

}
