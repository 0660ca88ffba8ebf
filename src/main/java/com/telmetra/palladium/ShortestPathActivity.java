/*
 * Shows a route between a starting store and a destination store or service, drawn on floor plan
 * images one floor at a time. onCreate reads the endpoints, the floor list and the start store's
 * floor from the shared application object, then builds one segmented button per floor. onStart
 * posts the route request and onStop cancels it. Once the response parses, an AnimationPack is
 * built from it, and updateContent draws the current floor with the route overlay, sets the stair
 * arrows and the explanation text, and starts the moving-circle animation. The floor buttons,
 * stair arrows and animation button change currentFloor or the animation state, then call back
 * into updateContent.
 */
package com.telmetra.palladium;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telmetra.palladium.analytics.AnalyticsTracker;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.model.FloorItem;
import com.telmetra.palladium.model.ServiceItem;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.model.StoreLocationItem;
import com.telmetra.palladium.model.shortestpath.ShortestPath;
import com.telmetra.palladium.parser.JSONParser;
import com.telmetra.palladium.support.AnimationPack;
import com.telmetra.palladium.support.HttpClient;
import com.telmetra.palladium.support.SyToaster;
import com.telmetra.palladium.thirdparty.imagezoom.ImageViewTouch;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ShortestPathActivity extends BaseActivity
{
	// GENERAL
	private AQuery aq;
	/**
	 * Created by onCreateDialog the first time PROGRESS_DIALOG is shown.
	 */
	public ProgressDialog progressDialog;
	PalladiumApplication singleton;
	/**
	 * Set to false in onStart and to true in onStop. The response callbacks check it, so a reply
	 * that arrives after the activity stopped neither touches the views nor finishes the activity.
	 */
	private boolean isCancelledConnection;

	/**
	 * Dialog id passed to showDialog and dismissDialog, and matched in onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 0;

	// ANIMATION
	private ImageView circleMovingIcon;
	private AnimationPack anim;
	/**
	 * True while circleMovingIcon runs the route animation; animationClicked uses it to decide
	 * between stopping and starting.
	 */
	private boolean animationStarted;

	// UI RELATED
	private ImageViewTouch floorPlanImageView;
	private ImageView downstairs, upstairs;
	private RadioGroup group;
	private TextView navigationExplanation;

	// DATA RELATED
	protected List<FloorItem> floorList; // list utilized for the buttons on the
											// top
	private int currentFloor; // stored current floor
	/**
	 * onCreate copies at most one destination, store or service, and a store wins if both are set.
	 * getShortestPath sends whichever one is non-null as the request type.
	 */
	private StoreItem startStore = null;
	private StoreItem endStore = null;
	private ServiceItem endService = null;

	// Shortest Path Model
	private ShortestPath shortestPath;

	// Screen Width&Height
	private int screenWidth;
	/**
	 * Screen size in pixels, handed to AnimationPack when the route arrives.
	 */
	private int screenHeight;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);

		singleton = (PalladiumApplication) getApplication();
		aq = new AQuery(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		circleMovingIcon = (ImageView) findViewById(R.id.circleMovingIcon);

		final TextView startStoreName = aq.id(R.id.navigationSourceText).getTextView();
		final TextView endItemName = aq.id(R.id.navigationDestinationText).getTextView();

		// Fill the starting point data
		this.startStore = singleton.selectedNavigationStoreFrom;

		// selectedNavigationStoreFrom must already be set by the calling screen, because its name
		// is read without a null check.
		startStoreName.setText(startStore.name);

		// Fill the ending point data
		if (singleton.selectedNavigationStoreTo != null)
		{
			this.endStore = singleton.selectedNavigationStoreTo;
			endItemName.setText(endStore.name);
		}
		else if (singleton.selectedNavigationServiceTo != null)
		{
			this.endService = singleton.selectedNavigationServiceTo;
			endItemName.setText(this.endService.getTitleByLanguage());
		}

		List<StoreLocationItem> locationItems = new ArrayList<StoreLocationItem>();

		// Collects this store's location records. The first one's z becomes the initial floor, so
		// the store needs at least one location entry for get(0) to succeed.
		for (StoreLocationItem locationItem : singleton.storeLocationList)
		{
			if (startStore.storeid == locationItem.storeid)
			{
				locationItems.add(locationItem);
			}
		}
		this.currentFloor = locationItems.get(0).z;

		this.floorList = singleton.floorList;

		this.floorPlanImageView = (ImageViewTouch) findViewById(R.id.floorPlan);

		this.group = (RadioGroup) findViewById(R.id.buttongroup2);

		// The bounds start past every floor, so the buttons run from the lowest floor to the
		// highest. For example, floors 1..3 produce buttons for 1, 2 and 3.
		int minFloor = Integer.MAX_VALUE;
		int maxFloor = Integer.MIN_VALUE;

		// Find floor dimensions
		for (FloorItem floorItem : this.floorList)
		{
			if (floorItem.floor_no > maxFloor)
			{
				maxFloor = floorItem.floor_no;
			}
			if (floorItem.floor_no < minFloor)
			{
				minFloor = floorItem.floor_no;
			}
		}

		// Create the buttons
		for (int i = minFloor; i <= maxFloor; i++)
		{
			// Each button gets the id that getFloorFromId maps back to its floor.
			// floorButtonClicked relies on that pairing to learn which floor was pressed.
			Button btn = (Button) LayoutInflater.from(this).inflate(R.layout.segment_button, null);
			this.group.addView(btn);
			btn.setText(this.getFloorStringResource(i));
			btn.setId(this.getSegmentedButtonId(i));
		}

		this.downstairs = (ImageView) findViewById(R.id.downstairsImageView);

		this.upstairs = (ImageView) findViewById(R.id.upstairsImageView);

		this.navigationExplanation = (TextView) findViewById(R.id.navigationExplanationTextView);

		animationStarted = false;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Cleared before each request, so that after onStop and a restart the new response is
		// handled again. The route is fetched anew on every start.
		isCancelledConnection = false;
		getShortestPath();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		isCancelledConnection = true;
		// Asks HttpClient to cancel requests made with this activity as context. The flag set
		// above covers any callback that still gets through.
		HttpClient.cancel(this);
	}

	/**
	 * Retrieves shortest path information from server.
	 * */
	@SuppressLint("DefaultLocale")
	public void getShortestPath()
	{
		if (this.isOnline())
		{
			// The spinner stays up until onSuccess or onFailure dismisses it.
			showDialog(PROGRESS_DIALOG);
			JSONObject postJson = new JSONObject();
			StringEntity entity = null;
			try
			{
				// Analytics label such as "A - B" for start store A and destination B. A service
				// destination contributes its title field.
				String labelToSend = startStore.name;

				if (endStore != null)
				{
					labelToSend += " - " + endStore.name; 
				}
				else if (endService != null)
				{
					labelToSend += " - " + endService.title;
				}
				
				AnalyticsTracker.trackEvent(this, "Wayfinder Taken Between", labelToSend);

				// The request body looks like {"id": avmid, "source": startStoreId, "type":
				// "store", "destination": endStoreId}. For a service, type is "service" and
				// destination is the serviceid.
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("source", startStore.storeid);

				if (endStore != null)
				{
					postJson.put("type", "store");
					postJson.put("destination", this.endStore.storeid);
				}
				else if (endService != null)
				{
					postJson.put("type", "service");
					postJson.put("destination", this.endService.serviceid);
				}

				entity = new StringEntity(postJson.toString());
			}
			catch (Exception e)
			{

			}

			HttpClient.post(this, "json/sp", entity, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String response)
				{
					// Dismissed on both outcomes and before the cancelled check, so the spinner is
					// closed even for a reply that is otherwise ignored.
					dismissDialog(PROGRESS_DIALOG);
					if (!isCancelledConnection)
					{
						JSONParser jp = new JSONParser();
						// A null result means the response held no usable route. That case is
						// handled like a failed request.
						shortestPath = jp.parseShortestPathResponse(response);

						if (shortestPath != null)
						{
							// This is the only place anim is set. Until then updateContent and
							// animationClicked do without it, so the floor chosen meanwhile shows now.
							anim = new AnimationPack(getApplicationContext(), shortestPath, screenWidth, screenHeight);

							// The end listener is attached before updateContent starts the first
							// animation, so the button is reset when a run finishes.
							setAnimationListener();

							updateContent();

						}
						else
						{
							SyToaster.showLong(ShortestPathActivity.this, getString(R.string.no_sp_found));
							// Without a route there is nothing to show, so the screen closes after
							// the toast.
							ShortestPathActivity.this.finish();
						}
					}
				}

				@Override
				public void onFailure(Throwable e, String response)
				{
					dismissDialog(PROGRESS_DIALOG);
					if (!isCancelledConnection)
					{
						SyToaster.showLong(ShortestPathActivity.this, getString(R.string.no_sp_found));
						ShortestPathActivity.this.finish();
					}
				}
			});
		}
		else
		{
			// Offline: the user is informed through the base class and the screen closes without
			// sending anything.
			callNoInternetCondition();
			this.finish();
		}

	}

	/**
	 * Necessary dialogs are created from here.
	 * */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than PROGRESS_DIALOG returns null.
		Dialog dialog = null;

		switch (id)
		{

		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getApplicationContext().getResources().getText(R.string.sp_being_fetched));
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Callback handler for floor level checker buttons .
	 * 
	 * @param v
	 *            View pointer for identification
	 */
	public void floorButtonClicked(View v)
	{
		int id = v.getId();
		// Button ids not in the table map to floor 0.
		this.currentFloor = this.getFloorFromId(id);
		updateContent();
	}

	/**
	 * Callback handler for down arrow.
	 * 
	 * @param v
	 *            View pointer for identification
	 */
	public void downstairsButtonClicked(View v)
	{
		// The floor changes by one with no range check here. updateButtons decides whether each
		// arrow is visible, and therefore whether it can be tapped.
		this.currentFloor--;
		updateContent();
	}

	/**
	 * Callback handler for up arrow.
	 * 
	 * @param v
	 *            View pointer for identification
	 */
	public void upstairsButtonClicked(View v)
	{
		this.currentFloor++;
		updateContent();
	}

	private void animationButtonOn()
	{
		((ImageView) findViewById(R.id.navigationAnimation)).setImageResource(R.drawable.navigation_animation_continue);
		circleMovingIcon.setVisibility(View.INVISIBLE);
	}

	private void animationButtonOff()
	{
		((ImageView) findViewById(R.id.navigationAnimation)).setImageResource(R.drawable.navigation_animation_off);
		circleMovingIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears the flag and the icon's animation, and re-enables the floor plan features that
	 * startAnimation switched off.
	 */
	private void stopAnimation()
	{
		animationStarted = false;
		circleMovingIcon.clearAnimation();
		floorPlanImageView.enableFeatures();
	}

	/**
	 * Needs anim to be non-null. The floor plan view's features stay disabled until stopAnimation
	 * runs.
	 */
	private void startAnimation()
	{
		animationStarted = true;
		circleMovingIcon.startAnimation(anim.getAnimationSet());
		floorPlanImageView.disableFeatures();
	}

	public void animationClicked(View v)
	{
		if (animationStarted)
		{
			stopAnimation();
			animationButtonOff();
		}
		else
		{
			// anim is null until the route response arrives, so a tap before then only shows the
			// "no animation" toast.
			if (anim != null && anim.isAnimationCreated())
			{
				startAnimation();
				animationButtonOn();
			}
			else
			{
				stopAnimation();
				animationButtonOff();
				SyToaster.show(ShortestPathActivity.this, getString(R.string.no_animation_available));
			}

		}
	}

	/**
	 * Zooming stops a running animation and resets the animation button.
	 */
	public void zoomClicked(View v)
	{
		stopAnimation();
		animationButtonOff();
	}

	/**
	 * Runs after each floor image is drawn. The running animation is stopped first, so the
	 * animation set restarts from its beginning for the new floor.
	 */
	private void animateCircleMovingIcon()
	{
		if (anim.isAnimationCreated())
		{
			stopAnimation();
			startAnimation();
			animationButtonOn();
		}
		else
		{
			stopAnimation();
			animationButtonOff();
		}
	}
	
	private void setAnimationListener()
	{
		
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// A run that finishes by itself resets the state and the button just as a manual
				// stop does.
				stopAnimation();
				animationButtonOff();
				
			}
		});
	}

	/**
	 * Updates the up and down stair buttons for the current floor.
	 */
	private void updateButtons()
	{
		// Each array holds a View visibility constant at index 0 and a drawable id at index 1. The
		// drawable is applied only when the arrow will not be INVISIBLE.
		final int destinyOfDownstairs[] = this.anim.whatToDoWithDownButton(this.currentFloor);
		final int destinyOfUpstairs[] = this.anim.whatToDoWithUpButton(this.currentFloor);

		if (destinyOfDownstairs[0] != View.INVISIBLE)
			this.downstairs.setImageResource(destinyOfDownstairs[1]);

		this.downstairs.setVisibility(destinyOfDownstairs[0]);

		if (destinyOfUpstairs[0] != View.INVISIBLE)
			this.upstairs.setImageResource(destinyOfUpstairs[1]);

		this.upstairs.setVisibility(destinyOfUpstairs[0]);
	}

	/** Base method of content updates **/
	private void updateContent()
	{
		// Before the route arrives there is nothing to draw.
		if (anim == null)
		{
			return;
		}

		// Any running animation is stopped before the floor changes, so the icon does not keep
		// moving over the previous floor's path.
		stopAnimation();

		FloorItem floorItem = null;

		// currentFloor must match a floor_no in floorList, because floorItem.image is read below.
		for (FloorItem iteraterFloor : floorList)
		{
			if (iteraterFloor.floor_no == this.currentFloor)
			{
				floorItem = iteraterFloor;
				break;
			}
		}

		this.group.check(getSegmentedButtonId(this.currentFloor));

		this.updateButtons();

		// AQuery loads the floor image with memory and file caching (the two true flags), no
		// target width and no fallback (the zeros), and shows fullScreenProgress meanwhile. The
		// route is drawn in the callback.
		aq.id(R.id.floorPlan).progress(R.id.fullScreenProgress).image(floorItem.image, true, true, 0, 0, new BitmapAjaxCallback()
		{
			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
			{

				// The route is drawn onto a mutable ARGB_8888 copy, so the bitmap that AQuery
				// loaded is left as it was.
				Bitmap bmOverlay = bm.copy(Bitmap.Config.ARGB_8888, true);

				Canvas canvas = new Canvas(bmOverlay);
				canvas.drawBitmap(bm, new Matrix(), null);

				// Bitmap and icon sizes reach AnimationPack before updateCanvas draws and before
				// animateCircleMovingIcon starts the animation set.
				anim.setImageDimensions(bm.getWidth(), bm.getHeight(), circleMovingIcon.getWidth(), circleMovingIcon.getHeight());

				// updateCanvas draws this floor's part of the route and returns a format string
				// resource. The floor's name string is substituted into it below.
				int resourceId = anim.updateCanvas(canvas, currentFloor);

				String explanation = String.format(getString(resourceId), getString(getFloorStringResource(currentFloor)));
				
				navigationExplanation.setText(explanation);

				// The route image replaces the old one in ImageViewTouch with its zoom and
				// position reset.
				floorPlanImageView.setImageBitmapReset(bmOverlay, 0, true);
				animateCircleMovingIcon();
				

			}
		});
	}

	/**
	 * 
	 * @param floor_id
	 *            is the id of specified button
	 * @return floor level that button id belongs to
	 */
	private int getFloorFromId(int floor_id)
	{
		// Any id not listed below returns 0, the ground floor.
		int floor_number = 0;
		switch (floor_id)
		{
		case R.id.ke5:
			floor_number = -5;
			break;
		case R.id.ke4:
			floor_number = -4;
			break;
		case R.id.ke3:
			floor_number = -3;
			break;
		case R.id.ke2:
			floor_number = -2;
			break;
		case R.id.ke1:
			floor_number = -1;
			break;
		case R.id.k0:
			floor_number = 0;
			break;
		case R.id.k1:
			floor_number = 1;
			break;
		case R.id.k2:
			floor_number = 2;
			break;
		case R.id.k3:
			floor_number = 3;
			break;
		case R.id.k4:
			floor_number = 4;
			break;
		case R.id.k5:
			floor_number = 5;
			break;
		}
		return floor_number;
	}

	/**
	 * 
	 * @param floor_no
	 *            is the level of the floor button
	 * @return specified id from released resources for segmented buttons
	 */
	private int getSegmentedButtonId(int floor_no)
	{
		// Covers floors -5 to 5. Any other floor returns 0, which is not a button id.
		int resourceID = 0;
		switch (floor_no)
		{
		case -5:
			resourceID = R.id.ke5;
			break;
		case -4:
			resourceID = R.id.ke4;
			break;
		case -3:
			resourceID = R.id.ke3;
			break;
		case -2:
			resourceID = R.id.ke2;
			break;
		case -1:
			resourceID = R.id.ke1;
			break;
		case 0:
			resourceID = R.id.k0;
			break;
		case 1:
			resourceID = R.id.k1;
			break;
		case 2:
			resourceID = R.id.k2;
			break;
		case 3:
			resourceID = R.id.k3;
			break;
		case 4:
			resourceID = R.id.k4;
			break;
		case 5:
			resourceID = R.id.k5;
			break;
		}
		return resourceID;
	}

	/**
	 * 
	 * @param floor_no
	 *            is the level of the floor button
	 * @return specified id from released resources
	 */
	protected int getFloorStringResource(int floor_no)
	{
		// Floor label for -5 to 5, used on the buttons and in the explanation text. Other floors
		// return 0.
		int resourceID = 0;

		switch (floor_no)
		{
		case -5:
			resourceID = R.string.ke5;
			break;
		case -4:
			resourceID = R.string.ke4;
			break;
		case -3:
			resourceID = R.string.ke3;
			break;
		case -2:
			resourceID = R.string.ke2;
			break;
		case -1:
			resourceID = R.string.ke1;
			break;
		case 0:
			resourceID = R.string.k0;
			break;
		case 1:
			resourceID = R.string.k1;
			break;
		case 2:
			resourceID = R.string.k2;
			break;
		case 3:
			resourceID = R.string.k3;
			break;
		case 4:
			resourceID = R.string.k4;
			break;
		case 5:
			resourceID = R.string.k5;
			break;
		}

		return resourceID;
	}

}
