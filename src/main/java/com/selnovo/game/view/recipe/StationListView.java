/*
 * Shows every station from StationCSV as a list over the recipe screen, with a close button image
 * and a web view at the bottom. setup builds a StationArrayAdapter from the station ids and hands
 * it currentStationId, which the opener must set before setup. Tapping a reachable station makes
 * the parent RecipeByStationView reload its list for that station, then close this view through
 * changeToView. Tapping an unreachable station shows a dialog that can send the parent to its shop
 * scene. In both cases, the parent's changeToView destroys this view.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnovo.game.controller.recipe.StationListViewController;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.listview.adapter.StationArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class StationListView extends ViewBase {
	
	/**
	 * The station to mark in the list. It is read only during setup, so later changes never reach
	 * the adapter.
	 */
	public int currentStationId;
	
	private ControllerBase mController;
	private StationArrayAdapter mAdapter;
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
	// inflate
		View.inflate(act, _layout("recipe_station_list"), container);
		
	// images & positions
		Resources resources = act.getResources();
		
		// title_bar
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_btn_ekiichiran"), options);
		mBitmapList.put(_drawable("recipe_btn_ekiichiran"), bitmap);
		ImageView image_view = (ImageView) act.findViewById(__("title_bar_station_list"));
		image_view.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 80));
		mImageViewList.add(image_view);
		
		// listview_station_list
		SparseArray<StationCSV._Station> list = StationCSV.getInstance(act).getAll();
		int size = list.size();
		List<Integer> items = new ArrayList<Integer>();
		for(int i = 0; i < size; i ++) {
			int key = list.keyAt(i);
			// Ids are taken in ascending key order. They are the same set that get(stationId)
			// looks up in onClickListView.
			items.add(list.get(key).getId());
		}
		mAdapter = new StationArrayAdapter(act, _layout("listview_station_list"), items);
		// Copied once at setup; the adapter keeps its own value afterwards.
		mAdapter.currentStationId = currentStationId;
		mAdapter.setOnListViewClickListener(new IListViewClickListener() {
			@Override
			public void onClickListView(View view, Object data) {
				StationListView.this.onClickListView(view, (Integer) data);
			}
		});
		
		ListView list_view = (ListView) act.findViewById(__("listview_station_list"));
		list_view.setAdapter(mAdapter);
		Util.setImageSize(act, list_view, 640, 720);
		Util.setPosition(act, list_view, 0, 80);
		
		// close_button
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_btn_close"), options);
		mBitmapList.put(_drawable("recipe_btn_close"), bitmap);
		image_view = (ImageView) act.findViewById(__("close_button"));
		image_view.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 80));
		mImageViewList.add(image_view);
		Util.setPosition(act, image_view, 0, 782);
		
		// webview_station_list
		setWebView(__("webview_station_list"), _string("ad04"), 640, 100);
		WebView web_view = (WebView) act.findViewById(__("webview_station_list"));
		// Placed at y 860 with a height of 100, so the web view ends at 960.
		Util.setPosition(act, web_view, 0, 860);
		
		// controller
		mController = new StationListViewController();
		mController.setup(act, parent, this);
	}
	
	@Override
	public void destroy() {
		if(mDestroyed) return;
		
		if(mController != null) {
			mController.destroy();
			mController = null;
		}
		
		cleanListView();
		
		super.destroy();
	}
	
	private void cleanListView() {
		ListView list_view = (ListView) mActivity.findViewById(__("listview_station_list"));
		// Each teardown step swallows its own exceptions, so a failure while detaching the
		// ListView still lets the adapter be released.
		if(list_view != null) try { list_view.setAdapter(null); } catch(Exception e) {}
		if(mAdapter != null) try {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		} catch(Exception e) {}
	}
	
	private void onClickListView(final View view, int stationId) {
		Sound.buttonTouch.start();
		StationCSV._Station station = StationCSV.getInstance(mActivity).get(stationId);
		// The station's canGo result decides between reloading the parent's list and showing the
		// shop prompt.
		if(station.canGo()) {
			try {
				if(mParent != null) {
					((RecipeByStationView)mParent).changeList(stationId);
					mParent.changeToView(RecipeByStationView.SCENE_RECIPE_BY_STATION, this);
				}
			} catch(Exception e) {
			}
		} else {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(mActivity.getString(_string("MSG_TICKET_NOT_BOUGHT")));
				// The positive button has no listener, so it only closes the dialog.
				builder.setPositiveButton("とじる", null);
				builder.setNegativeButton("書店へ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Sound.shopEnter.start();
							if(mParent != null) {
								// Replaces this view with the shop overlay. When the parent later
								// leaves SCENE_SHOP, it notifies its controller.
								mParent.changeToView(RecipeByStationView.SCENE_SHOP, StationListView.this);
							}
						} catch(Exception e) {}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} catch(Exception e) {}
		}
	}
}
