/*
 * Runs when the splash screen ends and picks the next screen: ViewPagerActivity on first run,
 * MainActivity otherwise. Either way the splash activity finishes, so Back does not return to it.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;

import com.cylatro.ghcpatientadr.MainActivity;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

class SplashRedirect implements Runnable {

	final SplashActivity activity;

	SplashRedirect(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void run() {
		if (LoginPrefs.isFirstRun(activity.activity)) {
			Intent i = new Intent(activity.activity, ViewPagerActivity.class);
			activity.startActivity(i);
			activity.finish();
		} else {
			Intent i = new Intent(activity.activity, MainActivity.class);
			activity.startActivity(i);
			activity.finish();
		}
	}

}
