/*
 * Turns three tab images into switches between the recipe group's scenes. TABS, IMAGES and SCENES
 * are parallel arrays: index i names the tab view, the base of its image name and the scene it
 * opens, so all three must keep the same length and order.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.recipe.RecipeViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * レシピ画面のタブのコントローラ
 */
public final class RecipeViewGroupController extends ControllerBase {

	private static final String[] TABS = {"tab_station", "tab_mikaihatsu", "tab_all_available"};
	private static final String[] IMAGES = {"recipe_tab_recipelist_eki", "recipe_tab_recipelist_mikaihatsu", "recipe_tab_recipelist_ichiran"};
	private static final int[] SCENES = {
		RecipeViewGroup.SCENE_RECIPE_BY_STATION, RecipeViewGroup.SCENE_RECIPE_BY_MIKAIHATSU, RecipeViewGroup.SCENE_RECIPE_ALL_AVAILABLE,
	};

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		for (int i = 0; i < TABS.length; i++) {
			setupTab(i);
		}
	}

	@Override
	public void destroy() {
		for (String tab : TABS) {
			View v = mActivity.findViewById(__(tab));
			// Tabs whose view can no longer be found are skipped, and any exception while clearing
			// is ignored.
			if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		}
		super.destroy();
	}

	private void setupTab(final int index) {
		View v = mActivity.findViewById(__(TABS[index]));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RecipeViewGroup group = (RecipeViewGroup)mView;
				// Pressing the tab of the scene already shown does nothing, not even a sound.
				if (group.getCurrentScene() != SCENES[index]) {
					Sound.naviButtonTouch.start();
					// 押したタブだけを on の画像にする
					for (int i = 0; i < TABS.length; i++) {
						// For example, pressing tab 1 gives recipe_tab_recipelist_mikaihatsu_on
						// for that tab and the _off names for tabs 0 and 2; each image is taken
						// from the view's bitmap list.
						String name = IMAGES[i] + (i == index ? "_on" : "_off");
						ImageView tab = (ImageView)mActivity.findViewById(__(TABS[i]));
						tab.setImageBitmap(mView.getBitmapList().get(_drawable(name)));
					}
					// The tab images are updated before the scene changes, and null is passed as
					// the second argument.
					group.changeToView(SCENES[index], null);
				}
			}
		});
	}
}
