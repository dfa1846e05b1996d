/*
 * Loads the goods table once into a singleton keyed by id, built from the application context. get
 * returns null for an unknown id, and getAll returns the live map. Whether a good is owned is
 * stored separately, through PrefDAO.hasZakka.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

/**
 * 雑貨 (assets/zakka.csv: id,name,price,description)
 */
public final class ZakkaCSV {

	private static ZakkaCSV sInstance;

	private final SparseArray<_Zakka> mList = new SparseArray<_Zakka>();

	public static synchronized ZakkaCSV getInstance(Context ctx) {
		if (sInstance == null) sInstance = new ZakkaCSV(ctx.getApplicationContext());
		return sInstance;
	}

	private ZakkaCSV(Context ctx) {
		for (String[] r : CSVReader.read(ctx, "zakka.csv")) {
			// Four columns read by position; id and price must be integers, and a repeated id
			// replaces the earlier row.
			_Zakka z = new _Zakka(Integer.parseInt(r[0]), r[1], Integer.parseInt(r[2]), r[3]);
			mList.put(z.getId(), z);
		}
	}

	public _Zakka get(int id) {
		return mList.get(id);
	}

	public SparseArray<_Zakka> getAll() {
		return mList;
	}

	/**
	 * Immutable value for one row.
	 */
	public static final class _Zakka {
		private final int mId;
		private final String mName;
		private final int mPrice;
		private final String mDescription;

		_Zakka(int id, String name, int price, String description) {
			mId = id;
			mName = name;
			mPrice = price;
			mDescription = description;
		}

		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public int getPrice() {
			return mPrice;
		}

		public String getDescription() {
			return mDescription;
		}
	}
}
