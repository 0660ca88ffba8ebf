package com.telmetra.palladium.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

/**
 * What the app's fragments share: the navigation bar's spinner and, through their BaseActivity, the
 * connectivity check.
 */
public class BaseFragment extends Fragment {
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
		return ((BaseActivity) getActivity()).isOnline();
	}

	public void callNoInternetCondition() {
		((BaseActivity) getActivity()).callNoInternetCondition();
	}
}
