/*
 * Stand-in for the i-mobile ad SDK's icon settings (see ImobileSdkAd): it keeps the icon width that
 * the placeholder is drawn at; the other settings are accepted and unused.
 */
package jp.co.imobile.sdkads.android;

public final class ImobileIconParams {

	private int mIconViewLayoutWidth;

	public void setIconNumber(int number) {
	}

	public void setIconTitleShadowEnable(boolean enable) {
	}

	public void setIconTitleFontColor(String color) {
	}

	public void setIconTitleEnable(boolean enable) {
	}

	public void setIconViewLayoutWidth(int width) {
		mIconViewLayoutWidth = width;
	}

	int getIconViewLayoutWidth() {
		return mIconViewLayoutWidth;
	}
}
