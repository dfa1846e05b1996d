/*
 * Fills the field by writing a fixed early timestamp through PrefDAO as the last growth time.
 * initFirst does this only while the saved boot count is still zero.
 */
package add.xnos.util;

import android.app.Activity;
import android.content.Context;

import com.selnovo.game.db.PrefDAO;

/**
 * 畑の食材の補充
 * 成長の起点を昔の時刻(100)にすると、次に畑を開いたとき空いている場所がすべて育つ
 */
public class UpdateInitSyokuzai {

	private static final long LONG_AGO = 100L;

	/**
	 * 初回起動時だけ畑をいっぱいにする
	 */
	public static void initFirst(Activity act) {
		if (PrefDAO.getBootCount(act) == 0) {
			maxFoods(act);
		}
	}

	/**
	 * 畑をいっぱいにする(ツイートのお礼)
	 */
	public static void maxFoods(Context ctx) {
		PrefDAO.setLastEvoStartTime(ctx, LONG_AGO);
	}
}
