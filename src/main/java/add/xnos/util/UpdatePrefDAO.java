/*
 * Keeps one-way flags in CaverPreferences: one flag per tutorial step, keyed by a prefix plus the
 * step number, and one flag for pan cooking. Setters only ever write true and getters default to
 * false, so nothing here clears a flag.
 */
package add.xnos.util;

import android.content.Context;

/**
 * チュートリアルの進み具合の保存
 */
public class UpdatePrefDAO {

	/**
	 * Step 3 is stored under TUTORIAL_STEP_3, and any int, including a negative one, forms its own
	 * key.
	 */
	private static final String KEY_TUTORIAL_STEP = "TUTORIAL_STEP_";
	private static final String KEY_PAN_COOK = "PAN_COOK";

	public static boolean getTutorialStepFlg(Context ctx, int step) {
		return new CaverPreferences(ctx).getBoolean(KEY_TUTORIAL_STEP + step, false);
	}

	public static void setTutorialStepFlg(Context ctx, int step) {
		new CaverPreferences(ctx).edit().putBoolean(KEY_TUTORIAL_STEP + step, true);
	}

	public static boolean getPanCook(Context ctx) {
		return new CaverPreferences(ctx).getBoolean(KEY_PAN_COOK, false);
	}

	public static void setPanCook(Context ctx) {
		new CaverPreferences(ctx).edit().putBoolean(KEY_PAN_COOK, true);
	}
}
