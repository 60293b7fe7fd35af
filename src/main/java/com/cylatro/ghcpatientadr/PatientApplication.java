/*
 * Keeps process-wide state: the logged-in user, loaded lazily from login prefs, and a list of
 * activities that can be finished all at once. At startup it sets up bitmap and analytics helpers,
 * loads a bundled font, and writes it into Typeface.SERIF by reflection.
 */
package com.cylatro.ghcpatientadr;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class PatientApplication extends Application {
	/**
	 * Holds the activities registered through addActivityContext, in the order they were added.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	public static UserInfo currentUser = null ;
	public static UserInfo placeholderUser = new UserInfo();
	private static PatientApplication instance;
	public static Typeface fontTypeface = null;

	public PatientApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		BitmapUtils.init(this);
		Analytics.init(this.getApplicationContext());
		// The font must be loaded before reflectTypeface runs, because that method writes this
		// value into Typeface.SERIF.
		if (fontTypeface == null) {
			fontTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/h.ttf");
		}
		reflectTypeface();
	}

	/**
	 * Reads login prefs only while the cached user is null, so a null result is tried again on the
	 * next call. Synchronized so concurrent callers share one load.
	 */
	public synchronized static UserInfo getCurrentUser(){
		if(currentUser == null){
			currentUser = LoginPrefs.getCurrentUser(PatientApplication.getInstance());
		}
		return currentUser;
	}

	public static synchronized PatientApplication getInstance() {
		// Normally returns the object set in onCreate. If called before onCreate runs, it
		// constructs a plain instance that the system never initialized.
		if (null == instance) {
			instance = new PatientApplication();
		}
		return instance;
	}

	public void addActivityContext(Activity activity) {
		activities.add(activity);
	}

	public void removeActivityContext(Activity activity) {
		// Finishes the activity only if it was registered, removing it from the list first.
		if (activities.contains(activity)) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public void exitActivityForChangeLoginUser() {
		try {
			// Finishes each non-null registered activity but leaves the list unchanged. An
			// exception is printed and ends the loop.
			for (Activity activity : this.activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	// Replaces the system SERIF typeface with the bundled font
	private void reflectTypeface() {
		try {
			Field field = Typeface.class.getDeclaredField("SERIF");
			field.setAccessible(true);
			field.set(null, fontTypeface);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
