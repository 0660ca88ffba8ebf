package com.telmetra.palladium.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.telmetra.palladium.R;
import com.telmetra.palladium.support.SyToaster;

/**
 * What every screen of the app shares: the navigation bar's spinner, the connectivity check and
 * sharing to Facebook or Twitter.
 */
public class BaseActivity extends AppCompatActivity {
	public static final int SHARE_FACEBOOK = 98;
	public static final int SHARE_TWITTER = 99;

	private static boolean spinning;
	protected ProgressBar navigationPB;

	public void startSpinner() {
		spinning = true;
		navigationPB.setVisibility(View.VISIBLE);
	}

	public void stopSpinner() {
		spinning = false;
		navigationPB.setVisibility(View.INVISIBLE);
	}

	/** MainActivity's tab bar ignores taps while this is true. */
	public static boolean isSpinning() {
		return spinning;
	}

	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void callNoInternetCondition() {
		SyToaster.show(this, getString(R.string.no_internet));
	}

	public void backTapped(View v) {
		finish();
	}

	/**
	 * Shares the title, text and url with the Facebook (SHARE_FACEBOOK) or Twitter (SHARE_TWITTER)
	 * app, or opens its web share page where the app is not installed. Both take text only, so the
	 * image's address is not sent.
	 */
	public void share(String title, String text, String url, String image, int type) {
		String message = title + "\n" + text + "\n" + url;
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, message)
				.setPackage(type == SHARE_FACEBOOK ? "com.facebook.katana" : "com.twitter.android");
		if (intent.resolveActivity(getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(type == SHARE_FACEBOOK
					? "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url) + "&quote=" + Uri.encode(title + "\n" + text)
					: "https://twitter.com/intent/tweet?url=" + Uri.encode(url) + "&text=" + Uri.encode(title + "\n" + text)));
		}
		startActivity(intent);
	}
}
