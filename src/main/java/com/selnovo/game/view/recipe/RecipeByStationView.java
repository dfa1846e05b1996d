/*
 * Shows the recipe list for one station inside the recipe group's content area. It also hosts
 * front overlays for the station picker and the shop. setup inflates and positions the widgets,
 * loads the first reachable station through changeList, then installs a row-click listener and the
 * controller. changeList rebuilds the RecipeArrayAdapter from ProductCSV and updates
 * currentStationId. StationListView reads currentStationId when it opens and calls changeList when
 * a station is chosen. changeToView keeps at most one front view, and a row click asks the parent
 * group for its SCENE_KAIHATSU scene.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.controller.recipe.RecipeByStationViewController;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.listview.adapter.RecipeArrayAdapter;
import com.selnovo.game.view.machi.MachiShopView;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class RecipeByStationView extends ViewBase implements IListViewClickListenerSetter, IViewGroup {
	
	/**
	 * Scene ids handled by changeToView. SCENE_STATION_LIST and SCENE_SHOP each create a front
	 * view. SCENE_RECIPE_BY_STATION matches no case, so switching to it only closes the current
	 * front view; StationListView uses it that way to close itself.
	 */
	public static final int SCENE_RECIPE_BY_STATION = 10;
	public static final int SCENE_STATION_LIST = 20;
	public static final int SCENE_SHOP = 30;
	
	/**
	 * The last scene passed to changeToView. It is read on the next call so that leaving
	 * SCENE_SHOP notifies the controller.
	 */
	public int currentScene;
	
	/**
	 * The station whose recipes are listed. It is set only by changeList and is copied into a new
	 * StationListView before that view's setup, so the picker can mark it. It stays 0 if no
	 * station passes canGo during setup.
	 */
	public int currentStationId = 0;
	
	private ControllerBase mController;
	private ViewBase mCurrentView;
	/**
	 * At most one overlay exists at a time, built in the parent's front container. changeToView
	 * destroys the old one before creating the next.
	 */
	private ViewBase mFrontView;
	
	/**
	 * Kept so that every adapter built by later changeList calls gets the same listener, not only
	 * the adapter present when the listener was set.
	 */
	private IListViewClickListener mListener;
	private RecipeArrayAdapter mAdapter;
	
	@Override
	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
		// mAdapter is null when no station was reachable at setup. In that case the listener is
		// applied on the next changeList instead.
		if(mAdapter != null) mAdapter.setOnListViewClickListener(mListener);
	}
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
	// inflate
		View.inflate(act, _layout("recipe_by_station"), mContainer);
		
	// images & positions
		Resources resources = act.getResources();
		
		// background
		Bitmap bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_icon_trainline"));
		// Each decoded bitmap is recorded in mBitmapList under its drawable id, and each image
		// view in mImageViewList; both are base-class collections.
		mBitmapList.put(_drawable("recipe_icon_trainline"), bitmap);
		ImageView image_view = (ImageView) act.findViewById(__("background_recipe_train_line"));
		image_view.setImageBitmap(bitmap);
		mImageViewList.add(image_view);
		Util.setImageSize(act, image_view, 640, 20);
		Util.setPosition(act, image_view, 0, 62);
		
		// prev_station_button
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_btn_ekiback"));
		mBitmapList.put(_drawable("recipe_btn_ekiback"), bitmap);
		image_view = (ImageView) act.findViewById(__("prev_station_button"));
		image_view.setImageBitmap(bitmap);
		mImageViewList.add(image_view);
		Util.setImageSize(act, image_view, 80, 80);
		// The two arrow buttons mirror each other: 40 in from the left, and 640 − (520 + 80) = 40
		// in from the right of the 640-wide row.
		Util.setPosition(act, image_view, 40, 33);
		
		// next_station_button
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_btn_ekinext"));
		mBitmapList.put(_drawable("recipe_btn_ekinext"), bitmap);
		image_view = (ImageView) act.findViewById(__("next_station_button"));
		image_view.setImageBitmap(bitmap);
		mImageViewList.add(image_view);
		Util.setImageSize(act, image_view, 80, 80);
		Util.setPosition(act, image_view, 520, 33);
		
		// station_name
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_icon_ekiname"));
		mBitmapList.put(_drawable("recipe_icon_ekiname"), bitmap);
		image_view = (ImageView) act.findViewById(__("station_name_background"));
		image_view.setImageBitmap(bitmap);
		mImageViewList.add(image_view);
		Util.setImageSize(act, image_view, 340, 120);
		Util.setPosition(act, image_view, 150, 15);
		
		View label_view = act.findViewById(__("station_name_label"));
		Util.setImageSize(act, label_view, 300, 120);
		// The label sits inside its 340-wide backdrop at x 150 with a 20 inset on each side: 170 −
		// 150 = 20 and (150 + 340) − (170 + 300) = 20.
		Util.setPosition(act, label_view, 170, 15);
		
		// listview_by_station
		ListView list_view = (ListView) mActivity.findViewById(__("listview_by_station"));
		Util.setImageSize(act, list_view, 640, 456);
		Util.setPosition(act, list_view, 0, 150);
		
		// show the first reachable station
		SparseArray<StationCSV._Station> list = StationCSV.getInstance(mActivity).getAll();
		// SparseArray.keyAt walks keys in ascending order, so this picks the reachable station
		// with the lowest key. If no station passes canGo, changeList never runs: no adapter is
		// set and the label keeps its layout text.
		for(int i = 0, size = list.size(); i < size; i ++) {
			int key = list.keyAt(i);
			StationCSV._Station station = list.get(key);
			if(station.canGo()) {
				changeList(station.getId());
				break;
			}
		}
		
		// station_list_button
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_btn_ekiichiran"), options);
		mBitmapList.put(_drawable("recipe_btn_ekiichiran"), bitmap);
		image_view = (ImageView) act.findViewById(__("station_list_button"));
		image_view.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 86));
		mImageViewList.add(image_view);
		Util.setPosition(act, image_view, 0, 603);
		
		// setup listener
		setOnListViewClickListener(new IListViewClickListener() {
			@Override
			public void onClickListView(View view, Object data) {
				RecipeByStationView.this.onClickListView();
			}
		});
		
	// controller
		mController = new RecipeByStationViewController();
		mController.setup(act, parent, this);
	}
	
	@Override
	public void notifyUpdate() {
		if(mAdapter != null) mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void destroy() {
		// Returns early when the base class's mDestroyed flag shows this view is already torn
		// down.
		if(mDestroyed) return;
		
		if(mController != null) {
			mController.destroy();
			mController = null;
		}
		
		cleanListView();
		
		if(mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		
		if(mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		
		// This is the same container_recipe_contents that RecipeViewGroup passed to setup, so this
		// call removes the inflated layout from it.
		ViewGroup child_container = getChildContainer();
		if(child_container != null) child_container.removeAllViews();
		
		super.destroy();
	}
	
	@Override
	public void changeToView(int scene, ViewBase fromView) {
		
		if(mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		
		// Checked against the previous scene before currentScene is overwritten. That way the
		// controller is told only when the shop overlay is being left.
		if(currentScene == SCENE_SHOP) {
			((RecipeByStationViewController)mController).notifyDataChanged();
		}
		
		switch(scene) {
			case SCENE_STATION_LIST:
				mFrontView = new StationListView();
				((StationListView)mFrontView).currentStationId = currentStationId;
				mFrontView.setup(mActivity, this, getFrontContainer());
				break;
			case SCENE_SHOP:
				mFrontView = new MachiShopView();
				((MachiShopView)mFrontView).setShopType(101);
				mFrontView.setup(mActivity, this, getFrontContainer());
				break;
		}
		
		currentScene = scene;
	}
	
	@Override
	public ViewGroup getChildContainer() {
		// Looks up container_recipe_contents by id on each call, and returns null once mActivity
		// is gone.
		return ( mActivity == null ) ?
				null :
				(ViewGroup)mActivity.findViewById(__("container_recipe_contents"));
	}
	
	@Override
	public ViewGroup getFrontContainer() {
		// Front overlays go to the parent's front container, not to this view's content area.
		return ( mParent == null ) ? null : mParent.getFrontContainer();
	}
	
	/**
	 * Rebuilds the list for stationId in four steps: destroy the old adapter, turn the product ids
	 * from ProductCSV.getByStationId into rows, reattach the stored listener, and set the header
	 * to the station name. A station with no products gives an empty list.
	 */
	public void changeList(int stationId) {
		if(mAdapter != null) mAdapter.destroy();
		
		List<ProductCSV._Product> products = ProductCSV.getInstance(mActivity).getByStationId(stationId);
		List<Integer> items = new ArrayList<Integer>();
		for(ProductCSV._Product product : products) {
			items.add(product.getId());
		}
		mAdapter = new RecipeArrayAdapter(mActivity, _layout("listview_recipe"), items);
		
		// listview
		ListView list_view = (ListView) mActivity.findViewById(__("listview_by_station"));
		list_view.setAdapter(mAdapter);
		if(mListener != null) mAdapter.setOnListViewClickListener(mListener);
		
		// title
		String title = StationCSV.getInstance(mActivity).getName(stationId);
		TextView text_view = (TextView) mActivity.findViewById(__("station_name_label"));
		text_view.setText(title);
		
		currentStationId = stationId;
	}
	
	private void cleanListView() {
		// listview
		ListView list_view = (ListView) mActivity.findViewById(__("listview_by_station"));
		// The adapter is detached from the ListView before it is destroyed, so the ListView no
		// longer holds it.
		if(list_view != null) list_view.setAdapter(null);
		
		// adapter
		if(mAdapter != null) {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}
	
	private void onClickListView() {
		Sound.buttonTouch.start();
		// Any row opens SCENE_KAIHATSU in the parent group. The parent lays a KaihatsuViewGroup
		// over this view and keeps this view alive underneath.
		mParent.changeToView(RecipeViewGroup.SCENE_KAIHATSU, this);
	}
}
