package com.telmetra.palladium;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.palladium.base.BaseActivity;
import com.telmetra.palladium.model.SocialItem;

import java.util.List;

public class FollowUsActivity extends BaseActivity {

	AQuery aq;

	List<SocialItem> socialItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_followus);

		aq = new AQuery(this);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationBackTV).text(R.string.menu);
		aq.id(R.id.navigationTitleTV).text(R.string.follow_us);

		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();
		
		socialItems = SocialItem.getAll();
	}

	public void facebookTapped(View v) {
		String webAddress = "";
		for (SocialItem socialItem : socialItems) {
			if (socialItem.name.equalsIgnoreCase("facebook")) {
				webAddress = socialItem.url;
			}
		}

		if (!webAddress.startsWith("http://")
				&& !webAddress.startsWith("https://")) {
			webAddress = "http://" + webAddress;
		}

		String[] fbId = webAddress.split("/");

		System.out.println(fbId[fbId.length - 1]);

		// When no app handles the profile URI, startActivity throws and the catch opens the plain
		// web address instead.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(String.format("fb://profile/%s",
							fbId[fbId.length - 1])));
			startActivity(intent);
		} catch (Exception ex) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(webAddress));
			startActivity(browserIntent);
		}
	}

	public void twitterTapped(View v) {
		String webAddress = "";
		for (SocialItem socialItem : socialItems) {
			if (socialItem.name.equalsIgnoreCase("twitter")) {
				webAddress = socialItem.url;
			}
		}

		if (!webAddress.startsWith("http://")
				&& !webAddress.startsWith("https://")) {
			webAddress = "http://" + webAddress;
		}

		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(webAddress));
		startActivity(browserIntent);
	}
	
	public void instagramTapped(View v) {
		String webAddress = "";
		for (SocialItem socialItem : socialItems) {
			if (socialItem.name.equalsIgnoreCase("instagram")) {
				webAddress = socialItem.url;
			}
		}

		if (!webAddress.startsWith("http://")
				&& !webAddress.startsWith("https://")) {
			webAddress = "http://" + webAddress;
		}

		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(webAddress));
		startActivity(browserIntent);
	}
	
	public void foursquareTapped(View v) {
		String webAddress = "";
		for (SocialItem socialItem : socialItems) {
			if (socialItem.name.equalsIgnoreCase("foursquare")) {
				webAddress = socialItem.url;
			}
		}

		if (!webAddress.startsWith("http://")
				&& !webAddress.startsWith("https://")) {
			webAddress = "http://" + webAddress;
		}

		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(webAddress));
		startActivity(browserIntent);
	}
	
	public void pinterestTapped(View v) {
		String webAddress = "";
		for (SocialItem socialItem : socialItems) {
			if (socialItem.name.equalsIgnoreCase("pinterest")) {
				webAddress = socialItem.url;
			}
		}

		if (!webAddress.startsWith("http://")
				&& !webAddress.startsWith("https://")) {
			webAddress = "http://" + webAddress;
		}

		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(webAddress));
		startActivity(browserIntent);
	}
}
