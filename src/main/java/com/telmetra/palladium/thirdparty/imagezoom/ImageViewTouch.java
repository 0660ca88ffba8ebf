package com.telmetra.palladium.thirdparty.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

/** The zoomable image view of the imagezoom library, with the calls this app makes. */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows bitmap turned by rotation degrees; reset drops the user's zoom and scroll, else they are
	 * kept.
	 */
	public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		setImageBitmap(bitmap, reset ? null : getDisplayMatrix(), ZOOM_INVALID, ZOOM_INVALID);
	}

	/** Turns on zooming, scrolling and double-tap zoom. */
	public void enableFeatures() {
		setFeatures(true);
	}

	public void disableFeatures() {
		setFeatures(false);
	}

	private void setFeatures(boolean enabled) {
		setScaleEnabled(enabled);
		setScrollEnabled(enabled);
		setDoubleTapEnabled(enabled);
	}
}
