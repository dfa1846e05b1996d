/*
 * Loads the rarity-to-weight table once into a singleton created on the first getInstance call
 * from the application context, then answers lookups from a SparseIntArray.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseIntArray;

/**
 * 食材のめずらしさ(kakuritsu)ごとの抽選の重み (assets/frequency.csv: kakuritsu,count)
 */
public final class FrequencyCSV {

	private static FrequencyCSV sInstance;

	private final SparseIntArray mList = new SparseIntArray();

	public static synchronized FrequencyCSV getInstance(Context ctx) {
		if (sInstance == null) sInstance = new FrequencyCSV(ctx.getApplicationContext());
		return sInstance;
	}

	private FrequencyCSV(Context ctx) {
		for (String[] r : CSVReader.read(ctx, "frequency.csv")) {
			// If a kakuritsu value is repeated, the last row's count wins.
			mList.put(Integer.parseInt(r[0]), Integer.parseInt(r[1]));
		}
	}

	/**
	 * 抽選に入れる回数 (知らないめずらしさは 0)
	 */
	public int get(int kakuritsu) {
		return mList.get(kakuritsu, 0);
	}
}
