/*
 * Gives the shop's help screen one behaviour: its close button plays the close sound and asks the
 * parent to return to the shop's top scene. setup and destroy both look the button up through the
 * activity. destroy detaches the listener before the base cleanup.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.shop.ShopViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * ヘルプ画面のコントローラ。
 */
public final class HelpViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupCloseButton();
	}

	public void destroy() {
		releaseCloseButton();
		super.destroy();
	}

	private void setupCloseButton() {
		View v = mActivity.findViewById(__("close_help_button"));
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				mParent.changeToView(ShopViewGroup.SCENE_TOP, mView);
			}
		});
	}

	private void releaseCloseButton() {
		View v = mActivity.findViewById(__("close_help_button"));
		// A missing view is skipped and any exception while clearing is ignored, so super.destroy
		// still runs.
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
	}
}
