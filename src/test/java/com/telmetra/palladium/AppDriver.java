package com.telmetra.palladium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.parse.Parse;
import com.telmetra.palladium.base.BaseFragment;
import com.telmetra.palladium.model.Database;

import org.junit.After;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The tests' base: the stubs server, started once for the run, the app's launch, taps, and waiting
 * on the app's background work.
 */
public abstract class AppDriver {
	private static Process server;

	/**
	 * What a new process would start afresh: each test's application opens its own database and
	 * initialises Parse, which takes one initialisation a process, and AQuery keeps its image
	 * requests and caches in statics. All are closed after the test.
	 */
	@After
	public void closeTheApplication() throws Exception {
		AjaxCallback.cancel();
		BitmapAjaxCallback.clearCache();
		((SQLiteOpenHelper) ReflectionHelpers.getStaticField(Database.class, "instance")).close();
		ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(Class.forName("com.parse.ParseCorePlugins"), "getInstance"), "reset");
		ReflectionHelpers.callStaticMethod(Class.forName("com.parse.ParsePlugins"), "reset");
	}

	private static int port() {
		return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
	}

	private static boolean answers() {
		try (Socket socket = new Socket("localhost", port())) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Starts stubs/server.py on the port of the app's server_url, unless it answers already. */
	public static synchronized void startServer() throws Exception {
		if (answers()) {
			return;
		}
		server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port()))
				.redirectErrorStream(true).redirectOutput(new File("target/stubs-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100 && !answers(); i++) {
			Thread.sleep(100);
		}
	}

	/** Runs the main looper, where background work posts its results, until condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
		}
	}

	/** Launches MainActivity and waits until Home shows the server's sliders. */
	public static MainActivity launch() throws Exception {
		startServer();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> shown(activity) instanceof HomeFragment);
		settle(activity);
		return activity;
	}

	/** Taps the view id and waits until the screen has settled. */
	public static void tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle(activity);
	}

	/** Waits until the screen's spinner stops and Home, when shown, has its sliders. */
	public static void settle(Activity activity) throws Exception {
		waitFor(() -> {
			ViewPager pager = activity.findViewById(R.id.anasayfaViewPager);
			return !BaseFragment.isSpinning() && (pager == null || pager.getAdapter() != null);
		});
	}

	/** Taps the shown view whose text is text, as a user who reads the screen would. */
	public static void tapText(Activity activity, String text) throws Exception {
		for (TextView view : shownTexts(activity.getWindow().getDecorView())) {
			if (view.getText().toString().equals(text)) {
				view.performClick();
				break;
			}
		}
		settle(activity);
	}

	/** The text of the activity's text view id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Takes the device off the network. */
	public static void goOffline(Activity activity) {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The text views shown under view, in the order of the layout. */
	public static List<TextView> shownTexts(View view) {
		List<TextView> texts = new ArrayList<TextView>();
		if (view instanceof TextView && view.isShown()) {
			texts.add((TextView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Launches the app and opens the Menu's entry, whose screen is of type. */
	public static <T extends Activity> T openFromMenu(int entry, Class<T> type) throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.menu);
		tap(activity, entry);
		return next(activity, type);
	}

	/** The fragment MainActivity shows. */
	public static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Starts the activity that activity asked for next, which must be of type. */
	public static <T extends Activity> T next(Activity activity, Class<T> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
