/*
 * Stand-in for the i-mobile ad SDK, which no package registry serves. It registers nothing with any
 * ad server: an icon spot shows a plain "AD" placeholder in the frame it is given, and a full-screen
 * spot shows nothing.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ImobileSdkAd {

	private ImobileSdkAd() {
	}

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void start(String spotId) {
	}

	public static void showAd(Activity activity, String spotId) {
	}

	public static void showAd(Activity activity, String spotId, ViewGroup frame, ImobileIconParams params) {
		TextView ad = new TextView(activity);
		ad.setText("AD");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.GRAY);
		frame.addView(ad, new ViewGroup.LayoutParams(params.getIconViewLayoutWidth(), params.getIconViewLayoutWidth()));
	}

	public static void activityDestory() {
	}
}
