/*
 * Lists every ticket id from KippuCSV, shown through KippuArrayAdapter with the listview_store row
 * layout.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;

import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.view.listview.adapter.KippuArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.view.AdapterBase;

/**
 * 切符売り場の切符の一覧
 */
public final class KippuListView extends AdapterListView {

	@Override
	protected AdapterBase<Integer> createAdapter(Activity act) {
		SparseArray<KippuCSV._Kippu> all = KippuCSV.getInstance(act).getAll();
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < all.size(); i++) {
			// keyAt walks the keys in ascending order, so rows follow ticket id, not file order.
			items.add(all.keyAt(i));
		}
		return new KippuArrayAdapter(act, _layout("listview_store"), items);
	}
}
