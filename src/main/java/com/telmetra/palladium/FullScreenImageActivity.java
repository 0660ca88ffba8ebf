/*
 * Shows the image whose URL arrives in the "RequestedBigImageURL" extra in a zoomable view, loaded
 * through AQuery with a progress indicator. The callback makes a mutable ARGB_8888 copy of the
 * bitmap, draws the original onto it, and hands the copy to the view with setImageBitmapReset.
 */
package com.telmetra.palladium;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.thirdparty.imagezoom.ImageViewTouch;

public class FullScreenImageActivity extends BaseActivity implements
		View.OnClickListener {

	private AQuery aq;
	private String requestedBigImageURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_image);

		Bundle extras = getIntent().getExtras();
		requestedBigImageURL = extras.getString("RequestedBigImageURL");

		// Without the extra, nothing is loaded and aq stays null, leaving the view empty.
		if (requestedBigImageURL != null) {
			aq = new AQuery(this);
			aq.id(R.id.fullScreenImage)
					.progress(R.id.fullScreenProgress).image(
					requestedBigImageURL, true, true, 0, 0,
					new BitmapAjaxCallback() {

						@Override
						public void callback(String url, ImageView iv,
								Bitmap bm, AjaxStatus status) {
							final Bitmap bmOverlay = bm.copy(Bitmap.Config.ARGB_8888,
									true);
							Canvas canvas = new Canvas(bmOverlay);
							canvas.drawBitmap(bm, new Matrix(), null);

							((ImageViewTouch) iv).setImageBitmapReset(
									bmOverlay, 0, true);

						}
					});
		}

	}

	/**
	 * onStart and onStop only delegate to BaseActivity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
	}
}
