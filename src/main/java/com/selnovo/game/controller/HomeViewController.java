/*
 * Controls the home screen's footer tab bar of five buttons. setup stores the activity, parent
 * group and view, then installs a click listener on each tab; destroy detaches those listeners
 * before the base class teardown. A tap on a tab whose scene is not the current one plays the
 * navigation sound, puts all five tabs back to their normal bitmaps, and swaps in the highlighted
 * bitmap for the tapped tab. It then asks the HomeViewGroup to change to that tab's scene. Bitmaps
 * come from the view's bitmap list keyed by drawable id, so setup must run before any tap or image
 * call touches mView and mActivity.
 */
package com.selnovo.game.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.HomeViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * ホームビューのコントローラ
 * 
 */
public final class HomeViewController extends ControllerBase {

	// -------------------------------------------------------------------------
	// public methods and override
	// -------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * @see jp.myem.lib.controller.ControllerBase#setup(android.app.Activity, jp.myem.lib.view.IViewGroup, jp.myem.lib.view.ViewBase)
	 */
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		
		// The fields are assigned before any setup helper runs, because every helper and every
		// listener they install reads mActivity and mView.
		mActivity = act;
		mParent = parent;
		mView = view;
		
		// 各種ボタンにlistener登録
		setupSyokuzaiButton();
		setupRecipeButton();
		setupShopButton();
		setupMachiButton();
		setupZukanButton();
	}

	/*
	 * (non-Javadoc)
	 * @see jp.myem.lib.controller.ControllerBase#destroy()
	 */
	@Override
	public void destroy() {
		
		// 各種ボタンをrelease
		releaseSyokuzaiButton();
		releaseRecipeButton();
		releaseShopButton();
		releaseMachiButton();
		releaseZukanButton();

		// The base teardown runs only after all five tab listeners have been detached.
		super.destroy();
	}

	// -------------------------------------------------------------------------
	// public methods
	// -------------------------------------------------------------------------
	/**
	 * ビューにイメージ(Bitmap)をセット
	 * 
	 * @param viewId			対象のビューID
	 * @param drawableId		セットするイメージのリソースID
	 */
	public void setImageBitmap(int viewId, int drawableId) {
		
		// Bitmapを取得
		Bitmap bm = mView.getBitmapList().get(drawableId);

		// ビューに取得したBitmapをセット
		ImageView v = (ImageView)mActivity.findViewById(viewId);
		// The view found by viewId must be an ImageView, or the cast above throws; the bitmap is
		// whatever the view's bitmap list holds for drawableId.
		v.setImageBitmap(bm);
	}

	/**
	 * フッターボタンの画像をNormalにする
	 */
	public void resetButtonImage() {
		
		// Each click handler calls this before highlighting one tab, so only the tapped tab ends
		// up highlighted. The shop tab uses the common_btn_ekiben drawable rather than one named
		// after the tab.
		setImageBitmap(__("tab_syokuzai"), _drawable("common_btn_syokuzai"));
		setImageBitmap(__("tab_recipe"), _drawable("common_btn_recipe"));
		setImageBitmap(__("tab_shop"), _drawable("common_btn_ekiben"));
		setImageBitmap(__("tab_machi"), _drawable("common_btn_machi"));
		setImageBitmap(__("tab_zukan"), _drawable("common_btn_zukan"));
	}

	// -------------------------------------------------------------------------
	// internal methods
	// -------------------------------------------------------------------------

	// フッターボタン関係

	private void setupSyokuzaiButton() {
		
		// The tab view must exist in the current layout. The listener keeps using this
		// controller's mView and helpers until releaseSyokuzaiButton clears it.
		View v = mActivity.findViewById(__("tab_syokuzai"));
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// A tap on the tab that is already selected does nothing: no sound, no image
				// change and no scene switch. For example, on SCENE_SYOKUZAI this tab's tap
				// returns at once, while from SCENE_RECIPE it runs all four steps.
				if (((ViewGroupBase)mView).getCurrentScene() != HomeViewGroup.SCENE_SYOKUZAI) {
					Sound.naviButtonTouch.start();
					// The reset must come before the highlight; in the other order the highlight
					// would be overwritten by the normal image.
					resetButtonImage();
					setImageBitmap(__("tab_syokuzai"), _drawable("common_btn_syokuzai_highlighted"));
					((HomeViewGroup)mView).changeToView(HomeViewGroup.SCENE_SYOKUZAI, null);
				}
			}} );
	}

	private void releaseSyokuzaiButton() {
		
		View v = mActivity.findViewById(__("tab_syokuzai"));
		// A missing view is skipped and any exception from clearing the listener is swallowed, so
		// destroy still goes on to release the remaining tabs.
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	private void setupRecipeButton() {
		
		View v = mActivity.findViewById(__("tab_recipe"));
		// Same pattern as the syokuzai tab, guarded by SCENE_RECIPE and highlighted with
		// common_btn_recipe_highlighted.
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (((ViewGroupBase)mView).getCurrentScene() != HomeViewGroup.SCENE_RECIPE) {
					Sound.naviButtonTouch.start();
					resetButtonImage();
					setImageBitmap(__("tab_recipe"), _drawable("common_btn_recipe_highlighted"));
					((HomeViewGroup)mView).changeToView(HomeViewGroup.SCENE_RECIPE, null);
				}
			}} );
	}

	private void releaseRecipeButton() {
		
		View v = mActivity.findViewById(__("tab_recipe"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	private void setupShopButton() {
		
		View v = mActivity.findViewById(__("tab_shop"));
		// Same pattern for SCENE_SHOP.
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (((ViewGroupBase)mView).getCurrentScene() != HomeViewGroup.SCENE_SHOP) {
					Sound.naviButtonTouch.start();
					resetButtonImage();
					// The highlighted image is common_btn_ekiben_highlighted, the counterpart of
					// the normal image used for this tab in resetButtonImage.
					setImageBitmap(__("tab_shop"), _drawable("common_btn_ekiben_highlighted"));
					((HomeViewGroup)mView).changeToView(HomeViewGroup.SCENE_SHOP, null);
				}
			}} );
	}

	private void releaseShopButton() {
		
		View v = mActivity.findViewById(__("tab_shop"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	private void setupMachiButton() {
		
		View v = mActivity.findViewById(__("tab_machi"));
		// Same pattern for SCENE_MACHI.
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (((ViewGroupBase)mView).getCurrentScene() != HomeViewGroup.SCENE_MACHI) {
					Sound.naviButtonTouch.start();
					resetButtonImage();
					setImageBitmap(__("tab_machi"), _drawable("common_btn_machi_highlighted"));
					((HomeViewGroup)mView).changeToView(HomeViewGroup.SCENE_MACHI, null);
				}
			}} );
	}

	private void releaseMachiButton() {
		
		View v = mActivity.findViewById(__("tab_machi"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	private void setupZukanButton() {
		
		View v = mActivity.findViewById(__("tab_zukan"));
		// Same pattern for SCENE_ZUKAN.
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (((ViewGroupBase)mView).getCurrentScene() != HomeViewGroup.SCENE_ZUKAN) {
					Sound.naviButtonTouch.start();
					resetButtonImage();
					setImageBitmap(__("tab_zukan"), _drawable("common_btn_zukan_highlighted"));
					((HomeViewGroup)mView).changeToView(HomeViewGroup.SCENE_ZUKAN, null);
				}
			}} );
	}

	private void releaseZukanButton() {
		
		View v = mActivity.findViewById(__("tab_zukan"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}
}
