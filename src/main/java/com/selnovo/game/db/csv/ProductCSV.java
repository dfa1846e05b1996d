/*
 * Loads every bento row once into a singleton keyed by product id, built from the application
 * context, and offers lookups by id and by station. Rows are parsed by column position. The
 * ingredient column is turned into a list of ingredient ids. getAll returns the live map.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 駅弁 (assets/product.csv: id,name,price,station_id,cook,syokuzai,desc_recipe,desc_zukan)
 * syokuzai は食材IDを "/" で区切ったもの、cook は調理法 1〜6
 */
public final class ProductCSV {

	private static ProductCSV sInstance;

	private final SparseArray<_Product> mList = new SparseArray<_Product>();

	public static synchronized ProductCSV getInstance(Context ctx) {
		if (sInstance == null) sInstance = new ProductCSV(ctx.getApplicationContext());
		return sInstance;
	}

	private ProductCSV(Context ctx) {
		for (String[] r : CSVReader.read(ctx, "product.csv")) {
			ArrayList<Integer> syokuzai = new ArrayList<Integer>();
			// Example: 3/7/12 becomes [3, 7, 12]. An empty or non-numeric piece throws, so every
			// product needs at least one ingredient id.
			for (String s : r[5].split("/")) {
				syokuzai.add(Integer.valueOf(s));
			}
			// Column 2 is price and column 3 is station, the reverse of kippu.csv, where station
			// comes before price.
			_Product p = new _Product(Integer.parseInt(r[0]), r[1], Integer.parseInt(r[2]), Integer.parseInt(r[3]),
					Integer.parseInt(r[4]), syokuzai, r[6], r[7]);
			// A later row with the same id replaces the earlier one.
			mList.put(p.getId(), p);
		}
	}

	public _Product get(int id) {
		return mList.get(id);
	}

	public SparseArray<_Product> getAll() {
		return mList;
	}

	public String getName(int id) {
		_Product p = mList.get(id);
		// An unknown id gives an empty name rather than null.
		return p == null ? "" : p.getName();
	}

	/**
	 * 駅の駅弁 (ID順)
	 */
	public List<_Product> getByStationId(int stationId) {
		List<_Product> list = new ArrayList<_Product>();
		// SparseArray keeps its keys sorted, so the result is in ascending id order; every product
		// is scanned on each call.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.valueAt(i).getStationId() == stationId) list.add(mList.valueAt(i));
		}
		return list;
	}

	public static final class _Product {
		private final int mId;
		private final String mName;
		private final int mPrice;
		private final int mStationId;
		private final int mRecipeCook;
		/**
		 * Shared, not copied: getRecipeSyokuzai returns this same list, so changes to it affect
		 * the table.
		 */
		private final ArrayList<Integer> mRecipeSyokuzai;
		private final String mDescRecipe;
		private final String mDescZukan;

		_Product(int id, String name, int price, int stationId, int recipeCook, ArrayList<Integer> recipeSyokuzai,
				String descRecipe, String descZukan) {
			mId = id;
			mName = name;
			mPrice = price;
			mStationId = stationId;
			mRecipeCook = recipeCook;
			mRecipeSyokuzai = recipeSyokuzai;
			mDescRecipe = descRecipe;
			mDescZukan = descZukan;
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

		public int getStationId() {
			return mStationId;
		}

		public int getRecipeCook() {
			return mRecipeCook;
		}

		public ArrayList<Integer> getRecipeSyokuzai() {
			return mRecipeSyokuzai;
		}

		public String getDescRecipe() {
			return mDescRecipe;
		}

		public String getDescZukan() {
			return mDescZukan;
		}
	}
}
