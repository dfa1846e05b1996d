/*
 * Builds the home screen: it inflates a layout, sizes its containers to a 640 by 960 design, and
 * lays five tab images over a 640 by 100 tab bar. It then hosts one child view group at a time in
 * the contents container. setup starts with the shop child and the shop tab highlighted.
 * changeToView destroys the current child, loads the matching ad string into the web view, builds
 * and sets up the new child, and sends its class name as an analytics screen. onResume reads the
 * mCurrentScene and mCurrentView that changeToView leaves behind, reloads that scene's ad and
 * resends the screen, while onPause and destroy both save preferences and stop the tracker.
 */
package com.selnovo.game.view;

import add.xnos.util.CaverPreferences;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnovo.game.controller.HomeViewController;
import com.selnovo.game.view.machi.MachiViewGroup;
import com.selnovo.game.view.recipe.RecipeViewGroup;
import com.selnovo.game.view.shop.ShopViewGroup;
import com.selnovo.game.view.syokuzai.SyokuzaiViewGroup;
import com.selnovo.game.view.zukan.ZukanViewGroup;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdWebView;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * ホーム画面のビューグループ
 * 下部のタブで「食材」「レシピ」「駅弁」「まち」「図鑑」の各画面を切り替える
 */
public final class HomeViewGroup extends ViewGroupBase {

	// ホーム画面のコントローラ
	private HomeViewController mController;
	
	/**
	 * 画面ID その１
	 */
	public static final int SCENE_SYOKUZAI = 10;
	
	/**
	 * 画面ID その２
	 */
	public static final int SCENE_RECIPE = 20;
	
	/**
	 * 画面ID その３
	 */
	public static final int SCENE_SHOP = 30;
	
	/**
	 * 画面ID その４
	 */
	public static final int SCENE_MACHI = 40;
	
	/**
	 * 画面ID その５
	 */
	public static final int SCENE_ZUKAN = 50;
	
	/**
	 * 初期化
	 */
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {

		mActivity = act;
		mParent = parent;
		mContainer = container;

		// The layout must be inflated into container before any findViewById lookup below, or
		// those lookups return null.
		View.inflate(act, ___2("home_group", "layout"), container);

		Resources res = act.getResources();
		Bitmap bm;
		
		//画像の読み込み
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_syokuzai"));
		// Each bitmap is stored under its own drawable id, so the tab views below fetch it from
		// mBitmapList by that id without decoding it again.
		mBitmapList.put(_drawable("common_btn_syokuzai"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_syokuzai_highlighted"));
		mBitmapList.put(_drawable("common_btn_syokuzai_highlighted"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_recipe"));
		mBitmapList.put(_drawable("common_btn_recipe"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_recipe_highlighted"));
		mBitmapList.put(_drawable("common_btn_recipe_highlighted"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_ekiben"));
		mBitmapList.put(_drawable("common_btn_ekiben"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_ekiben_highlighted"));
		mBitmapList.put(_drawable("common_btn_ekiben_highlighted"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_machi"));
		mBitmapList.put(_drawable("common_btn_machi"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_machi_highlighted"));
		mBitmapList.put(_drawable("common_btn_machi_highlighted"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_zukan"));
		mBitmapList.put(_drawable("common_btn_zukan"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("common_btn_zukan_highlighted"));
		mBitmapList.put(_drawable("common_btn_zukan_highlighted"), bm);
				
		View view = act.findViewById(__("container_home_group"));
		// The group, the contents container and the front container all get the same 640 by 960
		// size, so children and front overlays cover the same area.
		Util.setImageSize(act, view, 640, 960);
		
		view = act.findViewById(__("container_home_contents"));
		Util.setImageSize(act, view, 640, 960);

		view = act.findViewById(__("container_home_front_contents"));
		Util.setImageSize(act, view, 640, 960);

		view = act.findViewById(__("tab_container_home"));
		Util.setImageSize(act, view, 640, 100);
		
		
		// 背景 ---------
		
		bm = BitmapFactory.decodeResource(res, _drawable("common_bg_tab"));
		mBitmapList.put(_drawable("common_bg_tab"), bm);
		ImageView imageView = (ImageView)act.findViewById(__("tab_background"));
		// The background bitmap is scaled to 640 by 100 to match the size given to its view on the
		// next line.
		imageView.setImageBitmap(Util.setBitmapSize(act, bm, 640, 100));
		Util.setImageSize(act, imageView, 640, 100);

		// Tabs are 112 wide and 125 apart, at x = 14, 139, 264, 389 and 514, so the last ends at
		// 626 of 640. At y = 9 with height 82, each leaves 9 below in the 100-tall bar.
		imageView = (ImageView)act.findViewById(__("tab_syokuzai"));
		imageView.setImageBitmap(mBitmapList.get(_drawable("common_btn_syokuzai")));
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 112, 82);
		Util.setPosition(act, imageView, 14, 9);

		imageView = (ImageView)act.findViewById(__("tab_recipe"));
		imageView.setImageBitmap(mBitmapList.get(_drawable("common_btn_recipe")));
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 112, 82);
		Util.setPosition(act, imageView, 139, 9);

		imageView = (ImageView)act.findViewById(__("tab_shop"));
		// Only the shop tab starts highlighted, matching the ShopViewGroup created at the end of
		// setup.
		imageView.setImageBitmap(mBitmapList.get(_drawable("common_btn_ekiben_highlighted")));
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 112, 82);
		Util.setPosition(act, imageView, 264, 9);

		imageView = (ImageView)act.findViewById(__("tab_machi"));
		imageView.setImageBitmap(mBitmapList.get(_drawable("common_btn_machi")));
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 112, 82);
		Util.setPosition(act, imageView, 389, 9);

		imageView = (ImageView)act.findViewById(__("tab_zukan"));
		imageView.setImageBitmap(mBitmapList.get(_drawable("common_btn_zukan")));
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 112, 82);
		Util.setPosition(act, imageView, 514, 9);

		// The web view is first set up with the ad01 string at 640 by 100, and onResume later
		// loads the string paired with mCurrentScene.
		setWebView(__("webview"), _string("ad01"), 640, 100);
		
		mController = new HomeViewController();
		// The controller receives the parent as well as this group, and it is created before the
		// first child.
		mController.setup(act, parent, this);
		
		mCurrentView = new ShopViewGroup();
		// The first child goes into getChildContainer, which finds the contents container from the
		// layout inflated above.
		mCurrentView.setup(act, this, getChildContainer());
		
		mCurrentScene = SCENE_SHOP;
	}

	/**
	 * 画面の切替
	 */
	@Override
	public void changeToView(int scene, ViewBase fromView) {
		
		// The old child is destroyed before the new one is set up into the same container, so
		// their views do not stack.
		if(mCurrentView != null){
			mCurrentView.destroy();
		}
		
		WebView w = (WebView)mActivity.findViewById(__("webview"));
		// Each scene pairs a child class with an ad string: syokuzai ad01, recipe ad02, shop ad03,
		// machi ad04 and zukan ad05. onResume uses the same pairing.
		switch(scene){
		case SCENE_SYOKUZAI: // 「食材」
			mCurrentView = new SyokuzaiViewGroup();
			w.loadUrl(mActivity.getString(_string("ad01")));
			break;
			
		case SCENE_RECIPE: // 「レシピ」
			mCurrentView = new RecipeViewGroup();
			w.loadUrl(mActivity.getString(_string("ad02")));
			break;
			
		case SCENE_SHOP: // 「駅弁」
			mCurrentView = new ShopViewGroup();
			w.loadUrl(mActivity.getString(_string("ad03")));
			break;
			
		case SCENE_MACHI: // 「まち」
			mCurrentView = new MachiViewGroup();
			w.loadUrl(mActivity.getString(_string("ad04")));
			break;
			
		case SCENE_ZUKAN: // 「図鑑」
			mCurrentView = new ZukanViewGroup();
			w.loadUrl(mActivity.getString(_string("ad05")));
			break;
		}

		// ビューの設定
		mCurrentView.setup(mActivity, this, getChildContainer());

		// analytics
		Tracker tracker = EasyTracker.getInstance(mActivity.getApplicationContext());
		Log.d("SCREEN_NAME", mCurrentView.getClass().getName());
		// The "&cd" field sets the screen name, so the app-view hit sent next is recorded under
		// the child's full class name.
		tracker.set("&cd", mCurrentView.getClass().getName());
		tracker.send(MapBuilder.createAppView().build());
		
		// mCurrentScene is updated last, after the new child is set up, and onResume reads it to
		// choose the ad string.
		mCurrentScene = scene;
	}

	/**
	 * 活動中状態への復帰
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// 広告リンク
		int resId = 0;
		// If mCurrentScene matches none of the five ids, resId stays 0 when passed to
		// Util.setupWebView.
		switch(mCurrentScene){
		case SCENE_SYOKUZAI: // 「食材」
			resId = _string("ad01");
			break;
		case SCENE_RECIPE: // 「レシピ」
			resId = _string("ad02");
			break;
		case SCENE_SHOP: // 「駅弁」
			resId = _string("ad03");
			break;
		case SCENE_MACHI: // 「まち」
			resId = _string("ad04");
			break;
		case SCENE_ZUKAN: // 「図鑑」
			resId = _string("ad05");
			break;
		}
		
		AdWebView wv = (AdWebView)mActivity.findViewById(__("webview"));
		Util.setupWebView(mActivity, wv, resId, 640);

		// analytics
		Log.d("SCREEN_NAME", mCurrentView.getClass().getName());
		Tracker tracker = EasyTracker.getInstance(mActivity.getApplicationContext());
		tracker.set("&cd", mCurrentView.getClass().getName());
		tracker.send(MapBuilder.createAppView().build());
	}
	
	/**
	 * 一時停止
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// 設定の保存 
		CaverPreferences.saveAll(mActivity);
		// The tracker is told the activity stopped, and destroy repeats this together with the
		// preference save.
		EasyTracker.getInstance(mActivity.getApplicationContext()).activityStop(mActivity);
	}
	
	/**
	 * この画面の終了
	 */
	@Override
	public void destroy() {
		
		// The body runs only while mDestroyed is false, so a call made after that flag is set does
		// nothing.
		if (!mDestroyed) {

			// 設定の保存
			CaverPreferences.saveAll(mActivity);
			
			if (mController != null) {
				// The controller is nulled after destroy, so it cannot be destroyed twice.
				mController.destroy();
				mController = null;
			}

			// analytics
			EasyTracker.getInstance(mActivity.getApplicationContext()).activityStop(mActivity);

			// super.destroy runs last, after preferences are saved and the tracker is stopped,
			// since both steps use mActivity.
			super.destroy();
		}
	}

	@Override
	public ViewGroup getChildContainer() {
		// Returns null until setup assigns mActivity; after that it returns the contents container
		// that holds the current child.
		return mActivity == null ? null : (ViewGroup)mActivity.findViewById(__("container_home_contents"));
	}
	
	@Override
	public ViewGroup getFrontContainer() {
		// Same rule as getChildContainer, but for the front container, which is sized like the
		// contents container.
		return mActivity == null ? null : (ViewGroup)mActivity.findViewById(__("container_home_front_contents"));
	}
	
}
