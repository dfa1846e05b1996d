/*
 * Lists bento recipes in a ListView. notifyUpdate refills the item list handed to the adapter from
 * the product table, keeping each product that isListed accepts, and subclasses override isListed
 * to change the filter. This base filter keeps products whose station can be reached. Tapping any
 * row asks the parent to open the development scene, and the row's data is not used.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.listview.adapter.RecipeArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 一覧タブ: 行ける駅の駅弁のレシピをすべて並べる
 * 行の「開発」で開発画面を開く
 */
public class RecipeAllAvailableView extends ViewBase implements IListViewClickListenerSetter {

	private final List<Integer> mItems = new ArrayList<Integer>();
	private RecipeArrayAdapter mAdapter;
	private IListViewClickListener mListener;

	/**
	 * 並べる駅弁か
	 */
	protected boolean isListed(ProductCSV._Product product) {
		return StationCSV.getInstance(mActivity).get(product.getStationId()).canGo();
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("recipe_list"), container);

		mAdapter = new RecipeArrayAdapter(act, _layout("listview_recipe"), mItems);
		setOnListViewClickListener(new IListViewClickListener() {
			@Override
			public void onClickListView(View view, Object data) {
				Sound.buttonTouch.start();
				mParent.changeToView(RecipeViewGroup.SCENE_KAIHATSU, RecipeAllAvailableView.this);
			}
		});
		ListView listView = (ListView)act.findViewById(__("listview_recipe_list"));
		Util.setImageSize(act, listView, 640, 680);
		listView.setAdapter(mAdapter);
		notifyUpdate();
	}

	@Override
	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
		// Before setup there is no adapter, so the listener is only stored. setup installs its own
		// listener, which replaces any listener set earlier.
		if (mAdapter != null) mAdapter.setOnListViewClickListener(mListener);
	}

	/**
	 * 並べる駅弁を選び直す
	 */
	@Override
	public void notifyUpdate() {
		// Rebuilds the list from scratch, in the product table's key order.
		mItems.clear();
		SparseArray<ProductCSV._Product> all = ProductCSV.getInstance(mActivity).getAll();
		for (int i = 0; i < all.size(); i++) {
			if (isListed(all.valueAt(i))) mItems.add(all.keyAt(i));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void destroy() {
		// Guards against a second destroy. The adapter is detached from the ListView before it is
		// destroyed.
		if (mDestroyed) return;
		ListView listView = (ListView)mActivity.findViewById(__("listview_recipe_list"));
		if (listView != null) listView.setAdapter(null);
		mAdapter.destroy();
		super.destroy();
	}
}
