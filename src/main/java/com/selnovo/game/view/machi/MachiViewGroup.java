/*
 * Manages the town screen. The menu view stays as the base view, and the shop entrance or the shop
 * interior opens one at a time in the front container. The shop type stored by setShopType is
 * handed to whichever of the two opens, so it must be set before switching to either scene. Every
 * switch first destroys the open front view.
 */
package com.selnovo.game.view.machi;

import add.xnos._XnosOverlayView;
import add.xnos.util.TutorialView;

import android.app.Activity;
import android.view.ViewGroup;

import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * まちの画面
 * メニューを基本の画面とし、店の入口と店内は前面に開く。店の種類(101:切符 102:市場 103:雑貨)は入口と店内に渡す
 */
public final class MachiViewGroup extends ViewGroupBase {

	public static final int SCENE_TOP = 10;
	public static final int SCENE_ENTRANCE = 20;
	public static final int SCENE_SHOP = 30;

	private int mShopType;

	public void setShopType(int shopType) {
		mShopType = shopType;
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		mCurrentView = new MachiTopView();
		mCurrentView.setup(act, this, container);
		mCurrentScene = SCENE_TOP;

		_XnosOverlayView.setScene(TutorialView.SCENE_MACHI);
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		// Only the two shop scenes open a front view. Every other scene value falls to the default
		// and rebuilds the menu.
		switch (scene) {
		case SCENE_ENTRANCE:
			MachiEntranceView entrance = new MachiEntranceView();
			entrance.setShopType(mShopType);
			mFrontView = entrance;
			mFrontView.setup(mActivity, this, getFrontContainer());
			break;
		case SCENE_SHOP:
			MachiShopView shop = new MachiShopView();
			shop.setShopType(mShopType);
			mFrontView = shop;
			mFrontView.setup(mActivity, this, getFrontContainer());
			break;
		default:
			// メニューに戻ったら、買い物のあとの所持金で作り直す
			mCurrentView.destroy();
			mCurrentView = new MachiTopView();
			mCurrentView.setup(mActivity, this, getChildContainer());
			break;
		}
		mCurrentScene = scene;
	}
}
