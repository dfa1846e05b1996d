/*
 * Builds the list adapter for the general-goods shop. Every key of the goods table becomes one
 * row, in the table's key order, and the goods adapter draws the rows with the store row layout.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;

import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.listview.adapter.ZakkaArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.view.AdapterBase;

/**
 * 雑貨屋の雑貨の一覧
 */
public final class ZakkaListView extends AdapterListView {

	@Override
	protected AdapterBase<Integer> createAdapter(Activity act) {
		SparseArray<ZakkaCSV._Zakka> all = ZakkaCSV.getInstance(act).getAll();
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < all.size(); i++) {
			items.add(all.keyAt(i));
		}
		return new ZakkaArrayAdapter(act, _layout("listview_store"), items);
	}
}
