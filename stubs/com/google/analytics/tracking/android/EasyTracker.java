/*
 * Stand-in for the analytics library's EasyTracker (see Tracker): one tracker for the app, and the
 * activity start and stop calls, which only count.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker sInstance;

	private int mActiveCount;

	public static synchronized EasyTracker getInstance(Context ctx) {
		if (sInstance == null) sInstance = new EasyTracker();
		return sInstance;
	}

	/**
	 * This stub only counts. The library's activityStart can also send an app-view hit for the
	 * activity.
	 */
	public void activityStart(Activity activity) {
		mActiveCount++;
	}

	public void activityStop(Activity activity) {
		mActiveCount--;
	}
}
