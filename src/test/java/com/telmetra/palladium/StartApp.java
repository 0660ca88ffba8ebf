package com.telmetra.palladium;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * The app's start (see README): starts the stubs server, launches MainActivity in Robolectric
 * against it, prints the texts the screen shows and writes the screen to target/screenshot.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppDriver {

	@Test
	public void start() throws Exception {
		// The native graphics look up their Java buffer classes on first use: done here, on this
		// thread, as two of the image loader's threads doing it at once can abort the process.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		startServer();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		try {
			waitFor(() -> {
				ViewPager pager = activity.findViewById(R.id.anasayfaViewPager);
				return pager != null && pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null;
			});
		} catch (AssertionError noSliders) {
			// Without the server's sliders the screen is shown as it is.
		}
		View screen = activity.getWindow().getDecorView();
		System.out.println("The screen shows:");
		for (TextView text : shownTexts(screen)) {
			if (text.getText().length() > 0) {
				System.out.println("  " + text.getText());
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
