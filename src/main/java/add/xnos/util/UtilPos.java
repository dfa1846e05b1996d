/*
 * Thin static wrappers. The display size comes in pixels from the activity's display metrics,
 * while coordinate conversion and view placement are handed straight to Util.
 */
package add.xnos.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import jp.myem.lib.Util;

/**
 * オーバーレイの座標変換(設計画面 640x960 から実際の画面へ)
 */
public class UtilPos {

	public static int getDispalayWidth(Activity act) {
		return act.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDispalayHeight(Activity act) {
		return act.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getDisplayX(Context ctx, int v) {
		return Util.getDisplayX(ctx, v);
	}

	public static int getDisplayY(Context ctx, int v) {
		return Util.getDisplayY(ctx, v);
	}

	/**
	 * Applies the size first and then the position, both through Util, using the caller's values
	 * unchanged.
	 */
	public static void setpos(Context ctx, View view, int x, int y, int w, int h) {
		Util.setImageSize(ctx, view, w, h);
		Util.setPosition(ctx, view, x, y);
	}
}
