/*
 * Wires the shop top screen's controls to actions: five ad icons that load remote images and open
 * web pages, plus help and make buttons that switch the parent view group to another scene. setup
 * stores the activity, parent and view in the inherited fields and only then attaches listeners,
 * since every helper reads them. destroy detaches the same listeners before handing off to the
 * base class.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.shop.ShopTopView;
import com.selnovo.game.view.shop.ShopViewGroup;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.img.UrlImageView;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * ショップトップ画面のコントローラ。
 */
public final class ShopTopViewController extends ControllerBase{

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		// These fields must be set before the helpers below run, because they all look up views
		// through mActivity.
		mActivity = act;
		mParent = parent;
		mView = view;
		
		setupHelpButton();
		setupMakeButton();
		setupAdIcons();
	}

	public void destroy() {
		releaseHelpButton();
		releaseMakeButton();
		releaseAdIcons();
		super.destroy();
	}

	private void setupAdIcons() {
		// Both bases come from string resources, and each icon's image URL and link URL are built
		// by appending the icon number to them.
		String imgBase = mActivity.getString(Util.getId(mActivity, "ad_icon_img_base", "string"));
		String urlBase = mActivity.getString(Util.getId(mActivity, "ad_icon_url_base", "string"));

		for (int i = 0; i < 5; i++) {
			// A final copy of the 1-based number is kept for the listener because the loop
			// variable keeps changing; with it, icon 3 opens urlBase + "3.html".
			final int index = i + 1;
			String name = "ad_icon_" + String.valueOf(i+1);
			int id = __(name);
			UrlImageView v = (UrlImageView) mActivity.findViewById(id);
			// For example, the second icon loads imgBase + "2.png".
			v.setImageUrl(imgBase + String.valueOf(i + 1) + ".png");
			v.setOnClickListener (new OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse(urlBase + String.valueOf(index) + ".html");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(intent);
				}
			});
		}
	}

	private void releaseAdIcons() {
		for (int i = 0; i < 5; i++) {
			String n = "ad_icon_" + String.valueOf(i + 1);
			int id = Util.getId(mActivity, n, "id");
			View v = mActivity.findViewById(id);
			// A missing view is skipped and any exception is ignored, so the other releases and
			// super.destroy still run.
			if (v != null) {
				try {
					v.setOnClickListener(null);
				} catch(Exception e) {
				}
			}
		}
	}

	private void setupHelpButton() {
		int id = __("help_button");
		View v = mActivity.findViewById(id);
		v.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Clicks while the top view is paused play no sound and leave the scene unchanged.
				if (!((ShopTopView)mView).isPause) {
					Sound.buttonTouch.start();
					mParent.changeToView(ShopViewGroup.SCENE_HELP, mView);
				}
			}
		});
	}

	private void releaseHelpButton() {
		int id = __("help_button");
		View v = mActivity.findViewById(id);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {
			}
		}
	}

	private void setupMakeButton() {
		int id = __("make_button");
		View v = mActivity.findViewById(id);
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The same pause rule as the help button applies here.
				if (!((ShopTopView)mView).isPause) {
					Sound.buttonTouch.start();
					mParent.changeToView(ShopViewGroup.SCENE_MAKE, mView);
				}
			}
		});
	}

	private void releaseMakeButton() {
		int id = __("make_button");
		View v = mActivity.findViewById(id);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {
			}
		}
	}
}
