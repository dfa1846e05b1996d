/*
 * Hosts the three recipe tabs and switches the content area between three base list views, with a
 * KaihatsuViewGroup that can be laid over the current base view. Scene ids encode the layer. Ids
 * below 100 are base scenes placed in container_recipe_contents, and ids from 100 to 199 are front
 * scenes placed in the parent's front container. setup lays out the background and tabs, opens
 * SCENE_RECIPE_BY_STATION, then creates the controller. changeToView keeps the base view alive
 * under a front scene and restores it, without rebuilding, when the front scene closes.
 */
package com.selnovo.game.view.recipe;

import add.xnos._XnosOverlayView;
import add.xnos.util.TutorialView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.controller.recipe.RecipeViewGroupController;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

public final class RecipeViewGroup extends ViewGroupBase {
	
	public static final int SCENE_RECIPE_BY_STATION = 10;
	public static final int SCENE_RECIPE_BY_MIKAIHATSU = 20;
	public static final int SCENE_RECIPE_ALL_AVAILABLE = 30;
	
	/**
	 * Evaluates to 110, so changeToView treats it as a front scene (110 / 100 == 1).
	 */
	public static final int SCENE_KAIHATSU = RecipeViewGroup.SCENE_RECIPE_BY_STATION + 100;
	
	private ControllerBase mController;
	
	/**
	 * The base scene that was showing when SCENE_KAIHATSU opened. It is put back into
	 * mCurrentScene when that front view closes.
	 */
	private int mLastBaseScene;
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
	// inflate
		View.inflate(act, _layout("recipe_group"), mContainer);
		
	// images & positions
		Resources resources = act.getResources();
		
		// background
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, _drawable("syokuzai_bg_syokuzai"), options);
		mBitmapList.put(_drawable("syokuzai_bg_syokuzai"), bitmap);
		ImageView image_view = (ImageView) act.findViewById(__("background_recipe"));
		image_view.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 960));
		mImageViewList.add(image_view);
		Util.setPosition(act, image_view, 0, 0);
		
		// tab_station
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_tab_recipelist_eki_off"));
		mBitmapList.put(_drawable("recipe_tab_recipelist_eki_off"), bitmap);
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_tab_recipelist_eki_on"));
		mBitmapList.put(_drawable("recipe_tab_recipelist_eki_on"), bitmap);
		image_view = (ImageView) act.findViewById(__("tab_station"));
		image_view.setImageBitmap(bitmap);
		mImageViewList.add(image_view);
		Util.setImageSize(act, image_view, 210, 80);
		Util.setPosition(act, image_view, 3, 0);
		
		// tab_mikaihatsu
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_tab_recipelist_mikaihatsu_on"));
		mBitmapList.put(_drawable("recipe_tab_recipelist_mikaihatsu_on"), bitmap);
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_tab_recipelist_mikaihatsu_off"));
		mBitmapList.put(_drawable("recipe_tab_recipelist_mikaihatsu_off"), bitmap);
		image_view = (ImageView) act.findViewById(__("tab_mikaihatsu"));
		image_view.setImageBitmap(bitmap);
		mImageViewList.add(image_view);
		Util.setImageSize(act, image_view, 210, 80);
		Util.setPosition(act, image_view, 216, 0);
		
		// tab_all_available
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_tab_recipelist_ichiran_on"));
		mBitmapList.put(_drawable("recipe_tab_recipelist_ichiran_on"), bitmap);
		bitmap = BitmapFactory.decodeResource(resources, _drawable("recipe_tab_recipelist_ichiran_off"));
		mBitmapList.put(_drawable("recipe_tab_recipelist_ichiran_off"), bitmap);
		image_view = (ImageView) act.findViewById(__("tab_all_available"));
		image_view.setImageBitmap(bitmap);
		mImageViewList.add(image_view);
		Util.setImageSize(act, image_view, 210, 80);
		// The three 210-wide tabs sit 3 apart, spanning 3–213, 216–426 and 429–639.
		Util.setPosition(act, image_view, 429, 0);
		
		// container_recipe_contents
		View ll = act.findViewById(__("container_recipe_contents"));
		Util.setImageSize(act, ll, 640, 680);
		// The content area starts at y 80, directly under the 80-tall tabs. It is the container
		// passed to every base view.
		Util.setPosition(act, ll, 0, 80);
		
		// default
		changeToView(SCENE_RECIPE_BY_STATION, null);
		
	// controller
		mController = new RecipeViewGroupController();
		mController.setup(act, parent, this);
		
	// overlay view
		_XnosOverlayView.setScene(TutorialView.SCENE_START_RECIPE);
	}
	
	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// scenes of 100 and above are shown in front of the base scene
		boolean do_change = (mCurrentScene / 100 == 1);
		if(mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
			if(do_change && scene / 100 == 0) {
				mCurrentScene = mLastBaseScene;
				((IListViewClickListenerSetter)mCurrentView).notifyUpdate();
				return;
			}
		} else if(mCurrentScene / 100 == 0 && scene / 100 == 0) {
			if(mCurrentView != null) {
				mCurrentView.destroy();
				mCurrentView = null;
			}
		}
		
		switch(scene) {
			case SCENE_RECIPE_BY_STATION:
				_XnosOverlayView.setScene(TutorialView.SCENE_START_RECIPE);
				mCurrentView = new RecipeByStationView();
				mCurrentView.setup(mActivity, this, getChildContainer());
				break;
			case SCENE_RECIPE_BY_MIKAIHATSU:
				_XnosOverlayView.setScene(TutorialView.SCENE_START_RECIPE);
				mCurrentView = new RecipeByMikaihatsuView();
				mCurrentView.setup(mActivity, this, getChildContainer());
				break;
			case SCENE_RECIPE_ALL_AVAILABLE:
				_XnosOverlayView.setScene(TutorialView.SCENE_START_RECIPE);
				mCurrentView = new RecipeAllAvailableView();
				mCurrentView.setup(mActivity, this, getChildContainer());
				break;
			case SCENE_KAIHATSU:
				_XnosOverlayView.setScene(TutorialView.SCENE_START_RECIPE);
				mFrontView = new KaihatsuViewGroup();
				mFrontView.setup(mActivity, this, getFrontContainer());
				// Captured before mCurrentScene is overwritten below, so it holds the base scene
				// underneath the overlay.
				mLastBaseScene = mCurrentScene;
				break;
		}
		
		mCurrentScene = scene;
	}
	
	@Override
	public void destroy() {
		// Releases the controller, then leaves the rest of the teardown to ViewGroupBase.destroy.
		if(mDestroyed) return;
		
		if(mController != null) {
			mController.destroy();
			mController = null;
		}
		
		super.destroy();
	}
	
	@Override
	public ViewGroup getChildContainer() {
		return ( mActivity == null ) ?
				null :
				(ViewGroup)mActivity.findViewById(__("container_recipe_contents"));
	}
	
	@Override
	public ViewGroup getFrontContainer() {
		return ( mParent == null ) ? null : mParent.getFrontContainer();
	}
	
}
