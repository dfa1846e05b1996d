/*
 * Builds the ingredient list either from an id list set beforehand or, by default, from every
 * ingredient whose saved amount is not -1. The row type is handed to SyokuzaiArrayAdapter when the
 * adapter is created, so setListType must also be called before setup to take effect.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.listview.adapter.SyokuzaiArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.view.AdapterBase;

/**
 * 食材の一覧
 * 指定がなければ、手に入れたことのある食材(所持数が -1 でないもの)を並べる
 * 行のボタンは setListType の種類 (0:詳細 1:選択 2:購入)
 */
public final class SyokuzaiListView extends AdapterListView {

	private int mListType = 0;
	private List<Integer> mIdList;

	public void setListType(int type) {
		mListType = type;
	}

	/**
	 * 並べる食材を指定する (setup の前に呼ぶ)
	 */
	public void setIdList(List<Integer> ids) {
		mIdList = ids;
	}

	@Override
	protected AdapterBase<Integer> createAdapter(Activity act) {
		// The given list is used as it is, not copied. An empty list shows no rows, while null
		// falls back to the obtained ingredients.
		List<Integer> items = mIdList;
		if (items == null) {
			items = new ArrayList<Integer>();
			SparseArray<SyokuzaiCSV._Syokuzai> all = SyokuzaiCSV.getInstance(act).getAll();
			for (int i = 0; i < all.size(); i++) {
				// An amount of 0 still counts; only -1 marks an ingredient never obtained.
				if (PrefDAO.getSyokuzaiAmount(act, all.keyAt(i)) != -1) items.add(all.keyAt(i));
			}
		}
		SyokuzaiArrayAdapter adapter = new SyokuzaiArrayAdapter(act, _layout("listview_syokuzai"), items);
		// Read once here, so later setListType calls do not reach this adapter.
		adapter.setType(mListType);
		return adapter;
	}
}
