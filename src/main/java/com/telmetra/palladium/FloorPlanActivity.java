/*
 * Shows a floor plan image in a zoomable view with a pin drawn at an item's position, driven
 * entirely by the launching intent's extras. X and Y place the pin, Z picks the floor title
 * through FloorConversion, StarterActivity picks the back label, and SelectedItemName and
 * SelectedItemUrl give the caption and the image URL. Once AQuery delivers the bitmap, it is
 * rotated 90 degrees and the pin is drawn on the rotated copy. onStart closes the activity when
 * offline.
 */
package com.telmetra.palladium;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.support.FloorConversion;
import com.telmetra.palladium.thirdparty.imagezoom.ImageViewTouch;

public class FloorPlanActivity extends BaseActivity implements View.OnClickListener {

	protected ImageViewTouch imageView;
	private AQuery aq;

	private Integer locationX;
	private Integer locationY;
	private Integer locationZ;
	private String selectedItemName;
	private String selectedItemUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floor_plan);

		Bundle extras = getIntent().getExtras();

		// A missing X or Y defaults to 0, which puts the pin tip at the rotated image's top-right
		// corner.
		locationX = extras.getInt("X", 0);
		locationY = extras.getInt("Y", 0);
		locationZ = extras.getInt("Z", 0);
		selectedItemName = extras.getString("SelectedItemName");
		selectedItemUrl = extras.getString("SelectedItemUrl");

		aq = new AQuery(this);

		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationTitleTV).text(
				new FloorConversion(this).getFloorStringResource(locationZ));

		Integer starterActivity = extras.getInt("StarterActivity");

		if (starterActivity == 1) {
			aq.id(R.id.navigationBackTV).text(R.string.stores);
		} else if (starterActivity == 2) {
			aq.id(R.id.navigationBackTV).text(R.string.services);
		}

		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();

		imageView = (ImageViewTouch) aq.id(R.id.imageView).getImageView();
		aq.id(R.id.titleTextView).text(selectedItemName);
		showFloorImage();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Check for network connectivity
		if (!isOnline()) {
			callNoInternetCondition();
			finish();
			return;
		}
	}

	protected void showFloorImage() {
		aq.id(R.id.imageView).progress(R.id.imageProgress).image(
				selectedItemUrl, true, true, 0, 0, new BitmapAjaxCallback() {

					@Override
					public void callback(String url, ImageView iv, Bitmap bm,
							AjaxStatus status) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;

						Matrix matrix = new Matrix();
						// X and Y are coordinates on the unrotated image: after the 90 degree
						// turn, a point (X, Y) lands at (bmLast width - Y, X), which is how the
						// pin rect below is placed.
						matrix.setRotate(90);

						final Bitmap bmOverlay = bm.copy(Bitmap.Config.ARGB_8888,
								true);

						Bitmap bmLast = Bitmap.createBitmap(bmOverlay, 0, 0,
								bmOverlay.getWidth(), bmOverlay.getHeight(),
								matrix, true);

						Canvas canvas = new Canvas(bmLast);

						Bitmap pin_image = BitmapFactory.decodeResource(
								getResources(), R.drawable.pin, options);

						// The pin's tip is its bottom centre, so the rect is centred horizontally
						// on the point and ends at it. For example, width 800, X 300, Y 100 and a
						// 40x60 pin give left 680, top 240, right 720 and bottom 300.
						Integer width_offset = pin_image.getWidth() / 2;
						Integer height_offset = pin_image.getHeight();

						canvas.drawBitmap(pin_image, null, new Rect(bmLast
								.getWidth() - locationY - width_offset,
								locationX - height_offset, bmLast.getWidth()
										- locationY + width_offset, locationX),
								null);

						((ImageViewTouch) iv).setImageBitmapReset(bmLast, 0,
								true);
					}
				});
	}

	@Override
	public void onClick(View v) {

	}
}
