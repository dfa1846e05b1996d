/*
 * Handles the station list's close button. It plays the close sound and asks the parent to go back
 * to the recipe-by-station scene, passing this view. destroy removes the listener before the base
 * cleanup.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.recipe.RecipeByStationView;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 駅一覧のコントローラ
 */
public final class StationListViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		View v = mActivity.findViewById(__("close_button"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				// The scene constant comes from RecipeByStationView, but the change goes through
				// the parent group rather than this view.
				mParent.changeToView(RecipeByStationView.SCENE_RECIPE_BY_STATION, mView);
			}
		});
	}

	@Override
	public void destroy() {
		View v = mActivity.findViewById(__("close_button"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		super.destroy();
	}
}
