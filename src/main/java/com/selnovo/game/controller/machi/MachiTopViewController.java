/*
 * Controls the town's top menu. setup stores the activity, parent group and view, then wires three
 * ad icons, four menu icons and the money label; destroy detaches each listener before the base
 * teardown. Ad icon n (1 to 3) loads its image from the ad_icon_img_base string plus n and ".png".
 * Tapping it opens the ad_icon_url_base string plus n and ".html" through an ACTION_VIEW intent.
 * The first three menu icons each store a different shop type on the MachiViewGroup parent, then
 * change to SCENE_ENTRANCE; the fourth calls NetworkActivity.call instead.
 */
package com.selnovo.game.controller.machi;

import add.xnos.util.NetworkActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.view.machi.MachiViewGroup;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.img.UrlImageView;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * まちのTOPメニューのコントローラ
 * 
 */
public final class MachiTopViewController extends ControllerBase {

	// -------------------------------------------------------------------------
	// public methods and override
	// -------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * @see jp.myem.lib.controller.ControllerBase#setup(android.app.Activity, jp.myem.lib.view.IViewGroup, jp.myem.lib.view.ViewBase)
	 */
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		
		mActivity = act;
		mParent = parent;
		mView = view;
		
		// 各種ボタンにlistener登録
		setupAdIcons();
		setupKippuIcon();
		setupIchibaIcon();
		setupZakkaIcon();
		setupKirokuIcon();
		setupMoney();
	}

	/*
	 * (non-Javadoc)
	 * @see jp.myem.lib.controller.ControllerBase#destroy()
	 */
	@Override
	public void destroy() {
		
		// 各種ボタンをrelease
		releaseAdIcons();
		releaseKippuIcon();
		releaseIchibaIcon();
		releaseZakkaIcon();
		releaseKirokuIcon();

		super.destroy();
	}

	// -------------------------------------------------------------------------
	// internal methods
	// -------------------------------------------------------------------------

	// 広告ボタン関係
	
	private void setupAdIcons() {
		
		// Both bases are read once and shared by all three icons. urlBase is final so the
		// listeners can capture it.
		String imgBase = mActivity.getString(___2("ad_icon_img_base", "string"));
		final String urlBase = mActivity.getString(___2("ad_icon_url_base", "string"));
		for (int i = 0; i < 3; i++) {
			// _index is a final copy of i + 1 so the anonymous listener can capture it. For i = 2
			// the icon is ad_icon_3 and a tap opens urlBase + "3.html".
			final int _index = i + 1;
			int resId = __("ad_icon_" + String.valueOf(i + 1));
			UrlImageView v = (UrlImageView) mActivity.findViewById(resId);
			// The image and the link use the same 1-based number; for example, icon 1 shows
			// imgBase + "1.png".
			v.setImageUrl(imgBase + String.valueOf(i + 1) + ".png");
			v.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
				    Uri uri = Uri.parse(urlBase + String.valueOf(_index) + ".html");
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    // The page opens in whatever app the system resolves for the URI, outside this
				    // activity.
				    mActivity.startActivity(intent);
				}} );
		}
	}

	private void releaseAdIcons() {
		
		// Rebuilds the same three ids as setupAdIcons, so every ad listener set there is cleared
		// here.
		for (int i = 0; i < 3; i++) {
			int resId = __("ad_icon_" + String.valueOf(i + 1));
			View v = mActivity.findViewById(resId);
			if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		}
		return;
	}


	// 店ボタン関係

	private void setupKippuIcon() {
		
		View v = mActivity.findViewById(__("shop_icon_1"));
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				((MachiViewGroup)mParent).setShopType(101);
				// The shop type is stored on the parent before the scene change, so it is already
				// set when the entrance scene is shown. Icons 1 to 3 differ only in the type they
				// store: 101, 102 or 103.
				mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
			}} );
	}

	private void releaseKippuIcon() {
		
		View v = mActivity.findViewById(__("shop_icon_1"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	private void setupIchibaIcon() {
		
		View v = mActivity.findViewById(__("shop_icon_2"));
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				((MachiViewGroup)mParent).setShopType(102);
				mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
			}} );
	}

	private void releaseIchibaIcon() {
		
		View v = mActivity.findViewById(__("shop_icon_2"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	private void setupZakkaIcon() {
		
		View v = mActivity.findViewById(__("shop_icon_3"));
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				((MachiViewGroup)mParent).setShopType(103);
				mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
			}} );
	}

	private void releaseZakkaIcon() {
		
		View v = mActivity.findViewById(__("shop_icon_3"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	
	// 記録ボタン関係

	private void setupKirokuIcon() {
		
		View v = mActivity.findViewById(__("shop_icon_4"));
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				// Unlike icons 1 to 3, this icon does not change the parent's view; it passes the
				// activity to NetworkActivity.call.
				NetworkActivity.call(mActivity);
			}} );
	}

	private void releaseKirokuIcon() {
		
		View v = mActivity.findViewById(__("shop_icon_4"));
		// A missing view is skipped and any exception is swallowed, so destroy still reaches the
		// base teardown.
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	
	// その他関係

	private void setupMoney() {
		
		TextView v = (TextView) mActivity.findViewById(__("money_label"));
		int money = PrefDAO.getMoney(mActivity);
		// Same money display as the entrance and shop screens, but written to the money_label view
		// and read only once, at setup.
		v.setText(Util.toMoneyFormat(money) + " 円");
	}
}
