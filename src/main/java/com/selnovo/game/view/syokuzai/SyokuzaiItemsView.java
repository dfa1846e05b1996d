/*
 * Shows an ingredient list in the front container, built from the ID list passed to setIdList
 * before setup. Tapping a row opens an ingredient popup in the popup container, replacing any
 * popup already open. The close bar asks the parent to return to the field scene. destroy closes
 * the popup, then the list, before the base cleanup.
 */
package com.selnovo.game.view.syokuzai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.listview.SyokuzaiListView;
import com.selnovo.game.view.popup.SyokuzaiPopup;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 食材の一覧(最新の収穫物、または所持している食材)
 * 行の「詳細」で食材のポップアップを開き、「とじる」で畑に戻る
 */
public final class SyokuzaiItemsView extends ViewBase {

	private List<Integer> mIdList;
	private SyokuzaiListView mList;
	private SyokuzaiPopup mPopup;

	/**
	 * 並べる食材 (指定しなければ所持している食材)
	 */
	public void setIdList(List<Integer> ids) {
		mIdList = ids;
	}

	@Override
	public void setup(final Activity act, final IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("syokuzai_items"), container);

		View list = act.findViewById(__("container_syokuzai_items"));
		Util.setImageSize(act, list, 640, 788);

		mList = new SyokuzaiListView();
		mList.setListType(0);
		// mIdList is read only here, so calling setIdList after setup does not change an open
		// list.
		mList.setIdList(mIdList);
		mList.setOnListViewClickListener(new IListViewClickListener() {
			@Override
			public void onClickListView(View view, Object data) {
				Sound.buttonTouch.start();
				// At most one popup is open, and the old one is destroyed before the new one
				// replaces it.
				if (mPopup != null) mPopup.destroy();
				mPopup = new SyokuzaiPopup();
				mPopup.syokuzaiId = (Integer)data;
				mPopup.setup(act, parent, (RelativeLayout)act.findViewById(__("container_popup")));
			}
		});
		mList.setup(act, parent, (ViewGroup)list);

		Bitmap bm = BitmapFactory.decodeResource(act.getResources(), _drawable("syokuzai_btn_close_syokuzai"));
		mBitmapList.put(_drawable("syokuzai_btn_close_syokuzai"), bm);
		ImageView close = (ImageView)act.findViewById(__("close_items_button"));
		close.setImageBitmap(Util.setBitmapSize(act, bm, 640, 72));
		mImageViewList.add(close);
		Util.setPosition(act, close, 0, 788);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				parent.changeToView(SyokuzaiViewGroup.SCENE_TOP, SyokuzaiItemsView.this);
			}
		});
	}

	@Override
	public void destroy() {
		if (mDestroyed) return;
		if (mPopup != null) {
			mPopup.destroy();
			mPopup = null;
		}
		// The popup goes first, then the list this view created in setup.
		mList.destroy();
		super.destroy();
	}
}
