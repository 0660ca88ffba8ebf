/*
 * Shows one promotion or one event at a time, chosen by the model type passed to newInstance, with
 * previous and next buttons that step through a list held on the shared application object.
 * onCreateView starts the spinner and then takes one of two paths. When online, it posts the list
 * version to the server and hands the reply to PromotionTask or EventTask, with this fragment as
 * the TaskDoneInterface. When offline, it fills the list with PromotionItem.getAll or
 * EventItem.getAll and calls taskDone directly. taskDone picks the starting index and renders it
 * through detailManager, which every later prev or next press also goes through, while the share,
 * store and image buttons read the item at currentIndex.
 */
package com.telmetra.palladium;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.telmetra.palladium.analytics.AnalyticsTracker;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.model.EventItem;
import com.telmetra.palladium.model.PromotionItem;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.model.StoreLocationItem;
import com.telmetra.palladium.support.HttpClient;
import com.telmetra.palladium.support.SyToaster;
import com.telmetra.palladium.support.TaskDoneInterface;
import com.telmetra.palladium.task.EventTask;
import com.telmetra.palladium.task.PromotionTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class DetailFragment extends BaseFragment implements
		TaskDoneInterface, View.OnClickListener {

	AQuery aq;

	/**
	 * Index into whichever list modelType selects; taskDone may overwrite it with a preselected
	 * position before the first render.
	 */
	private Integer currentIndex = 0;
	/**
	 * 2 selects promotions and 1 selects events in every branch below; any other value, including
	 * the 0 default read in onCreate, matches no branch and no item is shown.
	 */
	private Integer modelType;

	public DetailFragment() {

	}

	public static DetailFragment newInstance(Integer modelType) {
		DetailFragment f = new DetailFragment();

		Bundle args = new Bundle();
		// Read back under the same "class" key in onCreate.
		args.putInt("class", modelType);
		f.setArguments(args);

		return f;
	}

	ProgressDialog progressDialog;

	private View rootView;
	private PalladiumApplication singleton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = (PalladiumApplication) getActivity().getApplication();
		// Set in onCreate, which runs before onCreateView and onStart, both of which branch on it.
		modelType = getArguments().getInt("class", 0);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A list visit is recorded each time the fragment starts, separately from the per-item
		// visits recorded in detailManager.
		if (modelType == 2)
			AnalyticsTracker.trackEvent(getActivity(),
					"Promotion List Visited", "Promotion List Viewed");
		else if (modelType == 1)
			AnalyticsTracker.trackEvent(getActivity(),
					"Event List Visited", "Event List Viewed");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		rootView = inflater.inflate(R.layout.details, container, false);

		String requestUrl = "";
		Integer version = 0;
		aq = new AQuery(rootView);

		aq.id(R.id.navigationBackButton).visibility(-1);

		if (modelType == 2) {
			aq.id(R.id.navigationTitleTV).text(R.string.promotions);
			requestUrl = "json/promotions";
			version = singleton.avmItem.promotion_version;
		} else if (modelType == 1) {
			aq.id(R.id.navigationTitleTV).text(R.string.events);
			// Only the promotion screen keeps the store button visible; its handler in onClick
			// looks the store up in promotionList.
			aq.id(R.id.detailStoreButton).visibility(View.INVISIBLE);
			requestUrl = "json/events";
			version = singleton.avmItem.event_version;
		}

		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		// The spinner started here is stopped at the end of taskDone.
		startSpinner();

		JSONObject postJson = new JSONObject();
		StringEntity entity = null;

		// Check for network connectivity
		if (isOnline()) {
			try {
				// The body pairs singleton.avmItem.avmid with the stored version of the chosen
				// list, e.g. {"id":7,"value":3}.
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("value", version);
				entity = new StringEntity(postJson.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Inside the anonymous handler, this refers to the handler, so the fragment is
			// captured here for the task constructors.
			final DetailFragment fragment = this;

			HttpClient.post(rootView.getContext(), requestUrl, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {

							if (modelType == 2) {
								new PromotionTask(fragment)
										.execute(response);
							} else if (modelType == 1) {
								new EventTask(fragment).execute(response);
							}

						}

						@Override
						public void onFailure(Throwable e, String response) {
							// On a failed request taskDone still runs: it renders whatever list
							// the application object already holds, or hides the container if that
							// list is null or empty, and then stops the spinner.
							taskDone();
						}

					});
		} else {
			// The offline path fills the application's list synchronously and renders it straight
			// away.
			if (modelType == 2) {
				singleton.promotionList = PromotionItem.getAll();
			} else if (modelType == 1) {
				singleton.eventList = EventItem.getAll();
			}
			taskDone();
		}

		// Listeners are attached before any data arrives; the share, image and store handlers read
		// the list at currentIndex.
		aq.id(R.id.detailFacebookButton).clicked(this);
		aq.id(R.id.detailTwitterButton).clicked(this);
		aq.id(R.id.detailPrevButton).clicked(this);
		aq.id(R.id.detailNextButton).clicked(this);
		aq.id(R.id.detailStoreButton).clicked(this);
		aq.id(R.id.detailImage).clicked(this);

		return rootView;
	}

	/**
	 * Moves currentIndex by x, wraps it once into range of the active list, then shows that item.
	 * With 3 items, index 2 and x=1 gives 3, which wraps to 0; index 0 and x=-1 gives -1, which
	 * wraps to 2. One add or subtract is enough because the callers in this class pass only -1, 0
	 * or 1.
	 */
	private void detailManager(int x) {
		currentIndex += x;

		if (modelType == 2) {
			if (currentIndex < 0)
				currentIndex += singleton.promotionList.size();
			else if (currentIndex >= singleton.promotionList.size())
				currentIndex -= singleton.promotionList.size();
		} else if (modelType == 1) {
			if (currentIndex < 0)
				currentIndex += singleton.eventList.size();
			else if (currentIndex >= singleton.eventList.size())
				currentIndex -= singleton.eventList.size();
		}

		if (modelType == 2) {
			aq.id(R.id.detailImage).progress(R.id.detailImageProgress)
					.image(singleton.promotionList.get(currentIndex).image,
							true, true, 0, AQuery.INVISIBLE);
			aq.id(R.id.detailTitleTV).text(
					singleton.promotionList.get(currentIndex).title);
			aq.id(R.id.detailExplanationTV).text(
					singleton.promotionList.get(currentIndex).explanation);
			aq.id(R.id.detailDateTV).text(
					singleton.promotionList.get(currentIndex).start_time + " - "
							+ singleton.promotionList.get(currentIndex).end_time);

			// Every item shown is sent to analytics under its title, so each prev or next step
			// records one detail visit.
			AnalyticsTracker.trackEvent(getActivity(),
					"Promotion Detail Visited", singleton.promotionList.get(currentIndex).title);
		} else if (modelType == 1) {
			aq.id(R.id.detailImage).progress(R.id.detailImageProgress)
					.image(singleton.eventList.get(currentIndex).image, true,
							true, 0, AQuery.INVISIBLE);
			aq.id(R.id.detailTitleTV).text(
					singleton.eventList.get(currentIndex).title);
			aq.id(R.id.detailExplanationTV).text(
					singleton.eventList.get(currentIndex).explanation);
			aq.id(R.id.detailDateTV).text(
					singleton.eventList.get(currentIndex).start_time + " - "
							+ singleton.eventList.get(currentIndex).end_time);

			AnalyticsTracker.trackEvent(getActivity(),
					"Event Detail Visited", singleton.eventList.get(currentIndex).title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailFacebookButton:
			// The Facebook and Twitter share calls differ only in the last argument.
			if (modelType == 2)
				((BaseActivity) getActivity()).share(
						singleton.promotionList.get(currentIndex).title,
						singleton.promotionList.get(currentIndex).explanation,
						"http://www.shoppingmall.example/",
						singleton.promotionList.get(currentIndex).image, BaseActivity.SHARE_FACEBOOK);
			else if (modelType == 1)
				((BaseActivity) getActivity()).share(
						singleton.eventList.get(currentIndex).title,
						singleton.eventList.get(currentIndex).explanation,
						"http://www.shoppingmall.example/",
						singleton.eventList.get(currentIndex).image, BaseActivity.SHARE_FACEBOOK);
			break;

		case R.id.detailTwitterButton:
			if (modelType == 2)
				((BaseActivity) getActivity()).share(
						singleton.promotionList.get(currentIndex).title,
						singleton.promotionList.get(currentIndex).explanation,
						"http://www.shoppingmall.example/",
						singleton.promotionList.get(currentIndex).image, BaseActivity.SHARE_TWITTER);
			else if (modelType == 1)
				((BaseActivity) getActivity()).share(
						singleton.eventList.get(currentIndex).title,
						singleton.eventList.get(currentIndex).explanation,
						"http://www.shoppingmall.example/",
						singleton.eventList.get(currentIndex).image, BaseActivity.SHARE_TWITTER);

			break;

		case R.id.detailPrevButton:
			detailManager(-1);
			break;

		case R.id.detailNextButton:
			detailManager(1);
			break;

		case R.id.detailStoreButton:

			// Stores are loaded on first use, and selectedStoreList is pointed at the full list at
			// the same time.
			if (singleton.storeList == null) {
				singleton.storeList = StoreItem.getAll();
				singleton.selectedStoreList = singleton.storeList;
				singleton.storeLocationList = StoreLocationItem.getAll();
			}

			// If the store list is still null or empty after loading, there is nothing to match,
			// so the user is shown the same out-of-date notice.
			if (singleton.storeList == null
					|| singleton.storeList.size() == 0) {
				SyToaster.showLong(getActivity(), getResources().getString(
						R.string.store_list_not_up_to_date));
				return;
			}

			// Linear search for the store with the current promotion's storeid; with no match,
			// index ends equal to the list size.
			Integer index = 0;
			for (StoreItem storeItem : singleton.storeList) {
				if (storeItem.storeid == singleton.promotionList
						.get(currentIndex).storeid) {

					break;
				}
				index++;
			}
			// A store missing from the stored list means the list is out of date.
			if (index == singleton.storeList.size()) {
				SyToaster.showLong(getActivity(), getResources().getString(
						R.string.store_list_not_up_to_date));
				return;
			}
			// The chosen store is put on the application object as a list plus an index; the
			// intent itself carries only "storeType".
			singleton.selectedStoreList = singleton.storeList;
			singleton.selectedStoreIndex = index;

			Intent intent = new Intent(getActivity(),
					StoreDetailActivity.class);
			intent.putExtra("storeType", 5);
			startActivity(intent);
			break;

		case R.id.detailImage:
			Intent imageIntent = new Intent(getActivity(),
					FullScreenImageActivity.class);

			if (modelType == 2) {
				// The key matches the one FullScreenImageActivity reads in onCreate.
				imageIntent.putExtra("RequestedBigImageURL",
						singleton.promotionList.get(currentIndex).image);
				startActivity(imageIntent);
			} else if (modelType == 1) {
				imageIntent.putExtra("RequestedBigImageURL",
						singleton.eventList.get(currentIndex).image);
				startActivity(imageIntent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the inflated view so the fragment holds no reference to it after its views are
		// destroyed.
		this.rootView = null;
	}

	/**
	 * Runs when the list is ready: from the failure handler, from the offline branch, or from the
	 * tasks given this fragment. With one item, prev and next are hidden; with none, the whole
	 * detail container is hidden and nothing is rendered.
	 */
	@Override
	public void taskDone() {

		if (modelType == 2) {
			if (singleton.promotionList != null
					&& singleton.promotionList.size() > 0) {

				if (singleton.promotionList.size() == 1) {
					aq.id(R.id.detailPrevButton).visibility(View.INVISIBLE);
					aq.id(R.id.detailNextButton).visibility(View.INVISIBLE);
				}

				// A non-negative selectedPromotionIndex is a one-shot starting position. It is
				// copied into currentIndex and reset to -1, so a later taskDone keeps the current
				// item instead.
				if (singleton.selectedPromotionIndex >= 0) {
					currentIndex = singleton.selectedPromotionIndex;
					singleton.selectedPromotionIndex = -1;
				}

				// A step of 0 only renders, but it still wraps an index left out of range; for
				// example, index 4 on a 3-item list becomes 1.
				detailManager(0);
			} else
				aq.id(R.id.detailContainer).visibility(View.INVISIBLE);
		} else if (modelType == 1) {
			if (singleton.eventList != null && singleton.eventList.size() > 0) {
				if (singleton.eventList.size() == 1) {
					aq.id(R.id.detailPrevButton).visibility(View.INVISIBLE);
					aq.id(R.id.detailNextButton).visibility(View.INVISIBLE);
				}
				detailManager(0);
			} else
				aq.id(R.id.detailContainer).visibility(View.INVISIBLE);
		}

		stopSpinner();
	}

}
