/*
 * Loads every ticket row once into a singleton keyed by ticket id. The singleton is created on the
 * first getInstance call with the application context. get returns null for an unknown id, and
 * getAll returns the live map, so callers must not change it.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

/**
 * 切符 (assets/kippu.csv: id,name,station_id,price,description)
 */
public final class KippuCSV {

	private static KippuCSV sInstance;

	private final SparseArray<_Kippu> mList = new SparseArray<_Kippu>();

	public static synchronized KippuCSV getInstance(Context ctx) {
		if (sInstance == null) sInstance = new KippuCSV(ctx.getApplicationContext());
		return sInstance;
	}

	private KippuCSV(Context ctx) {
		for (String[] r : CSVReader.read(ctx, "kippu.csv")) {
			// Columns are read by position; a row with fewer than five fields, or with a
			// non-numeric id, station or price, throws while the singleton is being built.
			_Kippu k = new _Kippu(Integer.parseInt(r[0]), r[1], Integer.parseInt(r[2]), Integer.parseInt(r[3]), r[4]);
			// A later row with the same id replaces the earlier one.
			mList.put(k.getId(), k);
		}
	}

	public _Kippu get(int id) {
		return mList.get(id);
	}

	public SparseArray<_Kippu> getAll() {
		return mList;
	}

	/**
	 * Immutable value for one row.
	 */
	public static final class _Kippu {
		private final int mId;
		private final String mName;
		/**
		 * The station this ticket controls: StationCSV._Station.canGo blocks the station while
		 * this ticket is not owned.
		 */
		private final int mStationId;
		private final int mPrice;
		private final String mDescription;

		_Kippu(int id, String name, int stationId, int price, String description) {
			mId = id;
			mName = name;
			mStationId = stationId;
			mPrice = price;
			mDescription = description;
		}

		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public int getStationId() {
			return mStationId;
		}

		public int getPrice() {
			return mPrice;
		}

		public String getDescription() {
			return mDescription;
		}
	}
}
