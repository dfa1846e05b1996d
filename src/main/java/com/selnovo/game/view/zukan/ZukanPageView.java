/*
 * Shows one encyclopedia page. setup inflates the given layout into the container, decodes the
 * placeholder image into mBitmapList by drawable ID, and then hands the page to the controller.
 * Because of this order, the controller runs only after the layout exists. destroy destroys the
 * controller once and drops it before the base cleanup.
 */
package com.selnovo.game.view.zukan;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 図鑑の一枚(駅弁または食材)
 * まだ手に入れていないものに使う画像を読み込み、ページの操作はコントローラに任せる
 */
public final class ZukanPageView extends ViewBase {

	private final String mLayout;
	private final String mNoImage;
	private ControllerBase mController;

	public ZukanPageView(String layout, String noImage, ControllerBase controller) {
		mLayout = layout;
		mNoImage = noImage;
		mController = controller;
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout(mLayout), container);
		mBitmapList.put(_drawable(mNoImage), BitmapFactory.decodeResource(act.getResources(), _drawable(mNoImage)));

		mController.setup(act, parent, this);
	}

	@Override
	public void destroy() {
		if (mDestroyed) return;
		if (mController != null) {
			mController.destroy();
			mController = null;
		}
		super.destroy();
	}
}
