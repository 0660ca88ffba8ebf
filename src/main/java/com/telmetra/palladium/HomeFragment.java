package com.telmetra.palladium;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.model.SliderItem;
import com.telmetra.palladium.parser.JSONParser;
import com.telmetra.palladium.support.HttpClient;
import com.telmetra.palladium.support.TaskDoneInterface;
import com.telmetra.palladium.task.SliderTask;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * This is home page fragment. It is loaded when you tap home icon.
 * It loads the ads on its viewpager.
 * Also it retrieves AVM and Slider information from Server.
 * */
public class HomeFragment extends BaseFragment implements TaskDoneInterface{
	AQuery aq;
	private View rootView;
	public ProgressDialog progressDialog;
	PalladiumApplication singleton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here so it is ready before onCreateView calls getAvm; avmItem must already be
		// set on it, which MainActivity does before showing this fragment.
		singleton = (PalladiumApplication) getActivity().getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.home, container, false);
	    aq = new AQuery(rootView);
		getAvm(rootView);
		return rootView;
	}

	//Retrieves AVM information from Server. Each avm has his own information, logo and ads. It calls AvmTask afterwards.
	private void getAvm(View v){
		if(isOnline()){
			// The dialog cannot be cancelled (last argument false). It stays up until the AVM
			// response is parsed or the request fails, and both paths dismiss it.
			progressDialog = ProgressDialog.show(v.getContext(), null, v.getContext().getString(R.string.update), true, false);
			JSONObject postJson = new JSONObject(); 
			StringEntity entity;
				try {
					postJson.put("id", singleton.avmItem.avmid); 
					postJson.put("version", singleton.avmItem.avm_version);
					entity = new StringEntity(postJson.toString());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
		    HttpClient.post(v.getContext(), "json/mobile_avm", entity, new AsyncHttpResponseHandler() {
		        @Override
		        public void onSuccess(String response) {
		        	// Parsing runs off the UI thread. The slider request is started only from
		        	// onPostExecute, so the two requests run one after the other.
		        	new AvmTask().execute(response);
		        }
		        @Override
		        public void onFailure(Throwable e, String response) {
		        	progressDialog.dismiss();
		        	callNoInternetCondition();
		        }
		    });
		}else{
			callNoInternetCondition();
		}
	}
	
	private class AvmTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
        	String postReceiverString = params[0];
        	new JSONParser().parseAvmResponse(singleton, postReceiverString);
        	return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            progressDialog.dismiss();
            getSlider();
        }
    }
	
	//Retrieves Slider information from Server.
	private void getSlider(){
		JSONObject postJson = new JSONObject(); 
		StringEntity entity = null;
		if(isOnline()){
			try {
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("version", singleton.avmItem.slider_version);
				entity = new StringEntity(postJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// SliderTask gets this fragment as its TaskDoneInterface so it can call taskDone when
			// parsing finishes. It is made now, while the fragment still has its activity.
			final SliderTask sliderTask = new SliderTask(this);
		    HttpClient.post(getView().getContext(), "json/sliders", entity, new AsyncHttpResponseHandler() {
		        @Override
		        public void onSuccess(String response) {
		        	sliderTask.execute(response);	        	
		        }
		        @Override
		        public void onFailure(Throwable e, String response) {
		        	// On failure no new data is loaded. taskDone shows whatever sliderList already
		        	// holds, or hides the pager.
		        	taskDone();
		        }
		    });
		}else{
			callNoInternetCondition();
		    // When offline, slider items are read from local storage instead.
		    singleton.sliderList = SliderItem.getAll();
		    taskDone();
		}
	}
	
	//After the parsing of Slider information done, this method calls. This takes ImageAdapter to load Images to ViewPager.
	@Override
	public void taskDone() {
		// The user may have left Home before the sliders came; then there is no view to fill.
		if (getView() == null) {
			return;
		}
		// A null or empty list hides the pager. INVISIBLE keeps its layout space.
		if (singleton.sliderList!=null && singleton.sliderList.size()>0){
			ViewPager anasayfaViewPager = (ViewPager) getView().findViewById(R.id.anasayfaViewPager);
			anasayfaViewPager.setAdapter(new ImageAdapter(getActivity(), singleton.sliderList));
		}else{
			aq.id(R.id.anasayfaViewPager).visibility(View.INVISIBLE);
		}
	}
	
	private class ImageAdapter extends PagerAdapter {
		List<SliderItem> items;
		private Activity activity;

		public ImageAdapter(Activity activity, List<SliderItem> m) {
			this.activity = activity;
			this.items = m;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the ImageView itself, so the page key and the view are the same object.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(this.activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The two true flags turn on AQuery's memory and file caches; imageProgress is shown
			// while the image loads.
			aq.id(imageView).progress(R.id.imageProgress).image(this.items.get(position).url, true, true, 0, AQuery.INVISIBLE);
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}
		
		@Override
		public void finishUpdate(View container) {}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}
		@Override
		public Parcelable saveState() {	return null; }
		@Override
		public void startUpdate(View container) {}
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // Drops the reference so the destroyed view hierarchy is not held by the fragment.
	    rootView=null;
	    
	}
}
