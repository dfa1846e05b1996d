/*
 * A WebView with only the plain and XML-attribute constructors, so layouts can declare it by class
 * name.
 */
package jp.myem.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 画面下部のバナーを表示するWebView
 */
public class AdWebView extends WebView {

	public AdWebView(Context context) {
		super(context);
	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
