/*
 * Loads ingredients once into a singleton keyed by id and answers name, type and availability
 * queries. The type and station columns may be blank: a blank type becomes -1 and a blank station
 * becomes 0. getAllAvailableId combines this table with StationCSV and the owned tickets to list
 * what the player can get now.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 食材 (assets/syokuzai.csv: id,name,type,price,kakuritsu,station_id,description)
 * station_id 0 は最初から手に入る食材
 */
public final class SyokuzaiCSV {

	private static SyokuzaiCSV sInstance;

	private final SparseArray<_Syokuzai> mList = new SparseArray<_Syokuzai>();

	public static synchronized SyokuzaiCSV getInstance(Context ctx) {
		if (sInstance == null) sInstance = new SyokuzaiCSV(ctx.getApplicationContext());
		return sInstance;
	}

	private SyokuzaiCSV(Context ctx) {
		for (String[] r : CSVReader.read(ctx, "syokuzai.csv")) {
			// id, price and kakuritsu must be integers; only type and station_id go through toInt
			// and may be blank.
			_Syokuzai s = new _Syokuzai(Integer.parseInt(r[0]), r[1], CSVReader.toInt(r[2], -1),
					Integer.parseInt(r[3]), Integer.parseInt(r[4]), CSVReader.toInt(r[5], 0), r[6]);
			mList.put(s.getId(), s);
		}
	}

	public _Syokuzai get(int id) {
		return mList.get(id);
	}

	public SparseArray<_Syokuzai> getAll() {
		return mList;
	}

	public String getName(int id) {
		_Syokuzai s = mList.get(id);
		return s == null ? "" : s.getName();
	}

	/**
	 * 種類 (1:野菜 2:鶏 3:豚 4:牛 5:魚、CSVにないときは -1)
	 */
	public int getType(int id) {
		_Syokuzai s = mList.get(id);
		// Reads mType directly because _Syokuzai has no getter for it.
		return s == null ? -1 : s.mType;
	}

	/**
	 * 今手に入る食材 (駅のいらない食材と、行ける駅の食材)
	 */
	public List<Integer> getAllAvailableId(Context ctx) {
		StationCSV stations = StationCSV.getInstance(ctx);
		List<Integer> list = new ArrayList<Integer>();
		// Results follow ascending ingredient id.
		for (int i = 0; i < mList.size(); i++) {
			_Syokuzai s = mList.valueAt(i);
			// Every nonzero station_id must exist in station.csv, because stations.get would
			// otherwise give null here.
			if (s.mStationId == 0 || stations.get(s.mStationId).canGo()) {
				list.add(s.getId());
			}
		}
		return list;
	}

	public static final class _Syokuzai {
		private final int mId;
		private final String mName;
		private final int mType;
		private final int mPrice;
		private final int mKakuritsu;
		/**
		 * 0 means the ingredient is available without any station.
		 */
		private final int mStationId;
		private final String mDescription;

		_Syokuzai(int id, String name, int type, int price, int kakuritsu, int stationId, String description) {
			mId = id;
			mName = name;
			mType = type;
			mPrice = price;
			mKakuritsu = kakuritsu;
			mStationId = stationId;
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

		public int getKakuritsu() {
			return mKakuritsu;
		}

		public String getDescription() {
			return mDescription;
		}
	}
}
