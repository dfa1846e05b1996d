/*
 * Base for list screens. setup asks the subclass for an adapter of integer ids, builds a ListView
 * with no divider and a transparent cache hint, and fills the container with it. The click
 * listener can be set before or after setup: it is kept in mListener and passed to the adapter
 * whenever one exists. destroy releases the adapter once and then runs the base cleanup.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.myem.lib.view.AdapterBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 渡されたコンテナいっぱいにリストを表示する画面
 * リストの行は createAdapter のアダプタが作る
 */
abstract class AdapterListView extends ViewBase implements IListViewClickListenerSetter {

	private AdapterBase<Integer> mAdapter;
	private IListViewClickListener mListener;

	protected abstract AdapterBase<Integer> createAdapter(Activity act);

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		mAdapter = createAdapter(act);
		// Passes the listener stored earlier, which is null if none was set before setup.
		mAdapter.setOnListViewClickListener(mListener);

		ListView listView = new ListView(act);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(mAdapter);
		container.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
		if (mAdapter != null) mAdapter.setOnListViewClickListener(listener);
	}

	@Override
	public void notifyUpdate() {
		// Before setup or after destroy there is no adapter, so this does nothing.
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	@Override
	public void destroy() {
		// A second call to destroy returns early.
		if (mDestroyed) return;
		if (mAdapter != null) {
			mAdapter.destroy();
			// Cleared so that notifyUpdate and later listener changes skip the released adapter.
			mAdapter = null;
		}
		super.destroy();
	}
}
