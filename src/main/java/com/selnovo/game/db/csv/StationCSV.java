/*
 * Loads stations once into a singleton keyed by id, and lets each station report whether it can be
 * visited. _Station is an inner, non-static class so that canGo can reach the table's context.
 * canGo uses that context to get the tickets from KippuCSV and to ask PrefDAO which of them are
 * owned.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;

/**
 * 駅 (assets/station.csv: id,name)
 */
public final class StationCSV {

	private static StationCSV sInstance;

	/**
	 * The application context, kept for canGo.
	 */
	private final Context mContext;
	private final SparseArray<_Station> mList = new SparseArray<_Station>();

	public static synchronized StationCSV getInstance(Context ctx) {
		if (sInstance == null) sInstance = new StationCSV(ctx.getApplicationContext());
		return sInstance;
	}

	private StationCSV(Context ctx) {
		mContext = ctx;
		for (String[] r : CSVReader.read(ctx, "station.csv")) {
			_Station s = new _Station(Integer.parseInt(r[0]), r[1]);
			mList.put(s.getId(), s);
		}
	}

	public _Station get(int id) {
		return mList.get(id);
	}

	public SparseArray<_Station> getAll() {
		return mList;
	}

	public String getName(int id) {
		_Station s = mList.get(id);
		// An unknown id gives an empty name rather than null.
		return s == null ? "" : s.getName();
	}

	public final class _Station {
		private final int mId;
		private final String mName;

		_Station(int id, String name) {
			mId = id;
			mName = name;
		}

		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		/**
		 * 行ける駅か(切符のいらない駅か、切符を持っている駅)
		 */
		public boolean canGo() {
			SparseArray<KippuCSV._Kippu> kippu = KippuCSV.getInstance(mContext).getAll();
			// Scans all tickets on each call; a station that no ticket row points to can always be
			// visited.
			for (int i = 0; i < kippu.size(); i++) {
				KippuCSV._Kippu k = kippu.valueAt(i);
				// One unowned ticket for this station is enough to block it, even if another
				// ticket for the same station is owned.
				if (k.getStationId() == mId && !PrefDAO.hasTicket(mContext, k.getId())) {
					return false;
				}
			}
			return true;
		}
	}
}
