/*
 * Converts positions and sizes given on the 640x960 design screen into device pixels and back,
 * applies them to views and bitmaps, and looks up resources by name. Every conversion uses one
 * ratio, the screen's pixel width over 640, for both axes. As a result design shapes keep their
 * aspect, and only the screen width decides the scale.
 */
package jp.myem.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Locale;

/**
 * 画面サイズの変換とリソース参照の共通処理
 * 座標とサイズは 640x960 の設計画面で指定し、実際の画面幅に合わせて拡大縮小する
 */
public final class Util {

	/** アプリケーションのコンテキスト(起動時に設定される) */
	public static Context APPLICATION_CONTEXT;

	/** 設計画面の幅 */
	public static final int SUPPORTSIZEX = 640;

	/** 設計画面の高さ */
	public static final int SUPPORTSIZEY = 960;

	private Util() {
	}

	/**
	 * 名前からリソースIDを取得する
	 */
	public static int getId(Context ctx, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists in the app's
		// package, so callers get 0 rather than an exception.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getDrawableId(Context ctx, String name) {
		return getId(ctx, name, "drawable");
	}

	/**
	 * 設計画面の値を画素に変換する(縦横とも画面幅の比で拡大する)
	 */
	public static int getDisplayX(Context ctx, int v) {
		return (int)(v * getRatio(ctx));
	}

	public static int getDisplayY(Context ctx, int v) {
		// The height also uses the width ratio, not one based on 960. On a 1080-pixel-wide screen
		// the ratio is 1.6875, and a design value of 100 becomes (int)168.75 = 168 on either axis.
		return (int)(v * getRatio(ctx));
	}

	/**
	 * 画素を設計画面の値に変換する
	 */
	public static int getX(Context ctx, int px) {
		// The cast truncates, so a round trip can lose a pixel: 168 divided by 1.6875 gives 99.55,
		// stored as 99.
		return (int)(px / getRatio(ctx));
	}

	public static int getY(Context ctx, int px) {
		return (int)(px / getRatio(ctx));
	}

	private static float getRatio(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels / (float)SUPPORTSIZEX;
	}

	/**
	 * ビューの大きさを設計画面の値で指定する
	 */
	public static void setImageSize(Context ctx, View view, int w, int h) {
		ViewGroup.MarginLayoutParams lp = getLayoutParams(view);
		lp.width = getDisplayX(ctx, w);
		lp.height = getDisplayY(ctx, h);
		view.setLayoutParams(lp);
	}

	/**
	 * ビューの位置(左上)を設計画面の値で指定する
	 */
	public static void setPosition(Context ctx, View view, int x, int y) {
		ViewGroup.MarginLayoutParams lp = getLayoutParams(view);
		lp.leftMargin = getDisplayX(ctx, x);
		lp.topMargin = getDisplayY(ctx, y);
		view.setLayoutParams(lp);
	}

	private static ViewGroup.MarginLayoutParams getLayoutParams(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams)lp;
		}
		if (lp == null) {
			// A view with no params yet starts as wrap-content with zero margins.
			return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return new ViewGroup.MarginLayoutParams(lp);
	}

	/**
	 * 設計画面の大きさに拡大縮小した複製を返す
	 */
	public static Bitmap setBitmapSize(Context ctx, Bitmap bm, int w, int h) {
		return Bitmap.createScaledBitmap(bm, getDisplayX(ctx, w), getDisplayY(ctx, h), true);
	}

	/**
	 * 金額を3桁区切りにする(12345 → "12,345")
	 */
	public static String toMoneyFormat(int money) {
		return String.format(Locale.US, "%,d", money);
	}

	/**
	 * バナーのWebViewを画面幅に合わせ、文字列リソースのページを読み込む
	 */
	public static void setupWebView(Activity act, WebView webView, int stringResId, int pageWidth) {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// The scale is a percentage: a 1080-pixel screen with a 640-wide page gives 1080*100/640 =
		// 168 after integer division.
		webView.setInitialScale(act.getResources().getDisplayMetrics().widthPixels * 100 / pageWidth);
		webView.loadUrl(act.getString(stringResId));
	}
}
