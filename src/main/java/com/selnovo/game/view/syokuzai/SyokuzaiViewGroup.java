/*
 * Manages the field screen. The field view stays as the base view, and one ingredient list opens
 * in the front container for either the harvest scene or the confirm scene. The harvest scene
 * passes the latest harvest IDs from stored preferences, and the confirm scene passes none. Any
 * other scene only closes the open list.
 */
package com.selnovo.game.view.syokuzai;

import add.xnos._XnosOverlayView;
import add.xnos.util.TutorialView;

import android.app.Activity;
import android.view.ViewGroup;

import com.selnovo.game.db.PrefDAO;

import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * 食材(畑)の画面
 * 畑を基本の画面とし、最新の収穫物と所持している食材の一覧は前面に開く
 */
public final class SyokuzaiViewGroup extends ViewGroupBase {

	public static final int SCENE_TOP = 10;
	public static final int SCENE_SYUKAKU = 20;
	public static final int SCENE_KAKUNIN = 30;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		mCurrentView = new SyokuzaiTopView();
		mCurrentView.setup(act, this, container);
		mCurrentScene = SCENE_TOP;

		_XnosOverlayView.setScene(TutorialView.SCENE_GET_SYOKUZAI);
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		if (scene == SCENE_SYUKAKU || scene == SCENE_KAKUNIN) {
			SyokuzaiItemsView items = new SyokuzaiItemsView();
			// Only the harvest scene supplies IDs, and the confirm scene's list gets no ID list.
			if (scene == SCENE_SYUKAKU) {
				items.setIdList(PrefDAO.getLatestSyukakuList(mActivity));
			}
			mFrontView = items;
			mFrontView.setup(mActivity, this, getFrontContainer());
		}
		mCurrentScene = scene;
	}
}
