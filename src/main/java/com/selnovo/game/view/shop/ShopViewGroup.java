/*
 * Manages the bento shop screen. The shop front stays as the base view, and the cooking or help
 * view opens one at a time in the front container. While one of those is open, the front's isPause
 * flag is set. Returning to any other scene clears the flag and redraws the front's bento and
 * money. mCurrentView must be a ShopTopView, because changeToView casts it.
 */
package com.selnovo.game.view.shop;

import add.xnos._XnosOverlayView;
import add.xnos.util.TutorialView;

import android.app.Activity;
import android.view.ViewGroup;

import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * 駅弁屋の画面
 * 店先(販売)を基本の画面とし、調理とヘルプは前面に開く。前面が開いている間は店先を止める
 */
public final class ShopViewGroup extends ViewGroupBase {

	public static final int SCENE_TOP = 10;
	public static final int SCENE_MAKE = 20;
	public static final int SCENE_HELP = 30;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		mCurrentView = new ShopTopView();
		mCurrentView.setup(act, this, container);
		mCurrentScene = SCENE_TOP;

		_XnosOverlayView.setScene(TutorialView.SCENE_SHOP);
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}

		ShopTopView top = (ShopTopView)mCurrentView;
		// Any scene other than make or help counts as returning to the shop front.
		switch (scene) {
		case SCENE_MAKE:
			top.isPause = true;
			mFrontView = new ShopMakeView();
			mFrontView.setup(mActivity, this, getFrontContainer());
			_XnosOverlayView.setScene(TutorialView.SCENE_CREATING_PRODUCTS);
			break;
		case SCENE_HELP:
			top.isPause = true;
			mFrontView = new HelpView();
			mFrontView.setup(mActivity, this, getFrontContainer());
			break;
		default:
			// 店先に戻ったら、調理した駅弁と所持金を表示し直す
			top.isPause = false;
			top.setupEkiben();
			top.setupMoney();
			_XnosOverlayView.setScene(TutorialView.SCENE_SHOP);
			break;
		}
		mCurrentScene = scene;
	}
}
