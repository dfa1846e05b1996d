/*
 * Binds the cooking screen's three buttons. next and prev forward to the ShopMakeView passed to
 * setup, and exit sends the parent back to the shop's top scene. The next and prev handlers cast
 * mView, so setup needs a ShopMakeView. destroy clears the listeners by the same three names
 * before the base cleanup.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.shop.ShopMakeView;
import com.selnovo.game.view.shop.ShopViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 調理画面のコントローラ。
 */
public final class ShopMakeViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupNextButton();
		setupPrevButton();
		setupExitButton();
	}

	public void destroy() {
		release("next_button");
		release("prev_button");
		release("exit_button");
		super.destroy();
	}

	private void setupNextButton() {
		View v = mActivity.findViewById(__("next_button"));
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The sound starts before the view moves to the next page; prev below works the
				// same way.
				Sound.buttonTouch.start();
				((ShopMakeView)mView).next();
			}
		});
	}

	private void setupPrevButton() {
		View v = mActivity.findViewById(__("prev_button"));
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				((ShopMakeView)mView).prev();
			}
		});
	}

	private void setupExitButton() {
		View v = mActivity.findViewById(__("exit_button"));
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				mParent.changeToView(ShopViewGroup.SCENE_TOP, mView);
			}
		});
	}

	private void release(String name) {
		View v = mActivity.findViewById(__(name));
		// A missing view is skipped and any exception while clearing is ignored, so destroy can
		// reach super.destroy.
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
	}
}
