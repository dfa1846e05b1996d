/*
 * Maps each piece of player state to a CaverPreferences key. Keys for single items are built by
 * appending the id or slot to a prefix. Each getter and setter opens a new CaverPreferences on the
 * context it is given. Integer lists are stored as comma-joined text: toText writes them and
 * toList reads them back.
 */
package com.selnovo.game.db;

import add.xnos.util.CaverPreferences;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * プレイヤーの状態の保存と読み出し
 * 値は CaverPreferences にたまり、CaverPreferences.saveAll で書き込まれる
 */
public final class PrefDAO {

	/** 初めの所持金 */
	public static final int START_MONEY = 3000;

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private PrefDAO() {
	}

	private static CaverPreferences pref(Context ctx) {
		return new CaverPreferences(ctx);
	}

	// 所持金

	public static int getMoney(Context ctx) {
		// A player with no saved money starts with START_MONEY.
		return pref(ctx).getInt("MONEY", START_MONEY);
	}

	public static void setMoney(Context ctx, int money) {
		pref(ctx).edit().putInt("MONEY", money);
	}

	// 食材 (所持数 -1 は未取得)

	public static int getSyokuzaiAmount(Context ctx, int id) {
		// With no saved value the result is -1, which SyokuzaiListView treats as an ingredient
		// never obtained.
		return pref(ctx).getInt("SYOKUZAI_AMOUNT_" + id, -1);
	}

	public static void setSyokuzaiAmount(Context ctx, int id, int amount) {
		pref(ctx).edit().putInt("SYOKUZAI_AMOUNT_" + id, amount);
	}

	// 畑の場所 (状態 0:空き 1:成長中 2:収穫可)

	public static int getSyokuzaiStatus(Context ctx, int id) {
		// Defaults to 0, the empty state, when a slot has never been saved.
		return pref(ctx).getInt("SYOKUZAI_STATUS_" + id, 0);
	}

	public static void setSyokuzaiStatus(Context ctx, int id, int status) {
		pref(ctx).edit().putInt("SYOKUZAI_STATUS_" + id, status);
	}

	public static long getSyokuzaiStartTime(Context ctx, int id) {
		// Returns 0 for a slot whose start time was never saved.
		return pref(ctx).getLong("SYOKUZAI_START_TIME_" + id, 0L);
	}

	public static void setSyokuzaiStartTime(Context ctx, int id, long time) {
		pref(ctx).edit().putLong("SYOKUZAI_START_TIME_" + id, time);
	}

	public static List<Integer> getSyukakuItems(Context ctx, int id) {
		// An unset entry reads as an empty list.
		return toList(pref(ctx).getString("SYUKAKU_ITEMS_" + id, ""));
	}

	public static void setSyukakuItems(Context ctx, int id, List<Integer> items) {
		pref(ctx).edit().putString("SYUKAKU_ITEMS_" + id, toText(items));
	}

	/**
	 * 最新の収穫物 (新しいものが先頭、重複なし)
	 */
	public static List<Integer> getLatestSyukakuList(Context ctx) {
		return toList(pref(ctx).getString("LATEST_SYUKAKU", ""));
	}

	public static void addLatestSyukakuList(Context ctx, List<Integer> items) {
		// Puts the new items in front of the saved list, keeping their order; a duplicate keeps
		// its first, newest position. Example: saved [3,5,7] plus new [5,9,5] gives [5,9,3,7].
		List<Integer> list = new ArrayList<Integer>();
		for (Integer id : items) {
			if (!list.contains(id)) list.add(id);
		}
		for (Integer id : getLatestSyukakuList(ctx)) {
			if (!list.contains(id)) list.add(id);
		}
		pref(ctx).edit().putString("LATEST_SYUKAKU", toText(list));
	}

	// 駅弁

	public static boolean isEkibenCreated(Context ctx, int id) {
		return pref(ctx).getBoolean("EKIBEN_CREATED_" + id, false);
	}

	public static void setEkibenCreated(Context ctx, int id, boolean created) {
		pref(ctx).edit().putBoolean("EKIBEN_CREATED_" + id, created);
	}

	/**
	 * 販売枠の商品 (-1 は空き、それ以外は置いた時刻*1000+商品ID)
	 */
	public static long getSalingProduct(Context ctx, int slot) {
		// Example of the stored form: time 1700 and product 12 give 1700 * 1000 + 12 = 1700012.
		// This method only stores and returns the long.
		return pref(ctx).getLong("SALING_PRODUCT_" + slot, -1L);
	}

	public static void setSalingProduct(Context ctx, int slot, long value) {
		pref(ctx).edit().putLong("SALING_PRODUCT_" + slot, value);
	}

	// 切符と雑貨

	public static boolean hasTicket(Context ctx, int id) {
		return pref(ctx).getBoolean("TICKET_" + id, false);
	}

	public static void setHasTicket(Context ctx, int id, boolean has) {
		pref(ctx).edit().putBoolean("TICKET_" + id, has);
	}

	public static boolean hasZakka(Context ctx, int id) {
		return pref(ctx).getBoolean("ZAKKA_" + id, false);
	}

	public static void setHasZakka(Context ctx, int id, boolean has) {
		pref(ctx).edit().putBoolean("ZAKKA_" + id, has);
	}

	// 起動

	public static int getBootCount(Context ctx) {
		// Returns 0 until a boot count is saved, and UpdateInitSyokuzai.initFirst relies on that
		// to fill the field once.
		return pref(ctx).getInt("BOOT_COUNT", 0);
	}

	public static void setBootCount(Context ctx, int count) {
		pref(ctx).edit().putInt("BOOT_COUNT", count);
	}

	public static boolean getAskReview(Context ctx) {
		// Defaults to true when nothing is saved.
		return pref(ctx).getBoolean("ASK_REVIEW", true);
	}

	public static void setAskReview(Context ctx, boolean ask) {
		pref(ctx).edit().putBoolean("ASK_REVIEW", ask);
	}

	/**
	 * 畑の成長を最後に数えた時刻 (-1 は未設定)
	 */
	public static long getLastEvoStartTime(Context ctx) {
		// UpdateInitSyokuzai.maxFoods writes 100 here.
		return pref(ctx).getLong("LAST_EVO_START_TIME", -1L);
	}

	public static void setLastEvoStartTime(Context ctx, long time) {
		pref(ctx).edit().putLong("LAST_EVO_START_TIME", time);
	}

	private static List<Integer> toList(String text) {
		List<Integer> list = new ArrayList<Integer>();
		// Empty text splits into one empty piece, which the length check drops, giving an empty
		// list. "4,10" gives [4, 10]. A non-numeric piece throws NumberFormatException.
		for (String s : text.split(",")) {
			if (s.length() > 0) list.add(Integer.valueOf(s));
		}
		return list;
	}

	private static String toText(List<Integer> list) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : list) {
			// Puts a comma only between items, so [4, 10] becomes 4,10 and an empty list becomes
			// empty text.
			if (sb.length() > 0) sb.append(',');
			sb.append(id);
		}
		return sb.toString();
	}
}
