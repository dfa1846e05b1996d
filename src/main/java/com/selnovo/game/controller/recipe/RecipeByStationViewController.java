/*
 * Wires the station recipe screen's buttons. The two step buttons move the view to the previous or
 * next station that can be visited, and the list button switches to the station list scene. Every
 * handler casts mView to RecipeByStationView, so setup must be given that view. destroy clears the
 * same three listeners before the base cleanup.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.recipe.RecipeByStationView;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 駅ごとのレシピ画面のコントローラ
 */
public final class RecipeByStationViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupStepButton("prev_station_button", -1);
		setupStepButton("next_station_button", 1);
		setupStationListButton();
	}

	@Override
	public void destroy() {
		release("prev_station_button");
		release("next_station_button");
		release("station_list_button");
		super.destroy();
	}

	/**
	 * 切符を買ったあとなどに、表示中の駅のレシピを読み直す
	 */
	public void notifyDataChanged() {
		RecipeByStationView view = (RecipeByStationView)mView;
		view.changeList(view.currentStationId);
	}

	/**
	 * 前後の行ける駅に移る (端まで行くと反対の端に回る)
	 */
	private void setupStepButton(String name, final int step) {
		View v = mActivity.findViewById(__(name));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				RecipeByStationView view = (RecipeByStationView)mView;
				SparseArray<StationCSV._Station> stations = StationCSV.getInstance(mActivity).getAll();
				int size = stations.size();
				// indexOfKey gives the station's position in the ascending key order, or a
				// negative value if currentStationId is not a key.
				int index = stations.indexOfKey(view.currentStationId);
				// Tries at most size - 1 other stations and skips the current one; if none can be
				// visited, the shown station stays.
				for (int i = 1; i < size; i++) {
					// The double modulo keeps the index in range for a negative step: with size 5,
					// index 0 and step -1, (0 - 1) % 5 is -1, -1 + 5 is 4, and 4 % 5 is 4, the
					// last station.
					StationCSV._Station station = stations.valueAt(((index + step * i) % size + size) % size);
					if (station.canGo()) {
						view.changeList(station.getId());
						return;
					}
				}
			}
		});
	}

	private void setupStationListButton() {
		View v = mActivity.findViewById(__("station_list_button"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				((RecipeByStationView)mView).changeToView(RecipeByStationView.SCENE_STATION_LIST, mView);
			}
		});
	}

	private void release(String name) {
		View v = mActivity.findViewById(__(name));
		// After the layout is gone the lookup may return null, so that case is skipped, and any
		// exception while clearing is ignored so destroy can finish.
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
	}
}
