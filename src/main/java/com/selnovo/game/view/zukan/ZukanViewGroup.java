/*
 * Runs the encyclopedia screen, which has a bento tab and an ingredient tab. setup inflates the
 * frame and decodes the background and all four tab images once into mBitmapList, then opens the
 * bento page. Each tab switch destroys the current page and builds a new ZukanPageView, with its
 * own layout, placeholder image and controller, in the contents container. It then sets both tab
 * images to their on or off states.
 */
package com.selnovo.game.view.zukan;

import add.xnos._XnosOverlayView;
import add.xnos.util.TutorialView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.controller.zukan.ZukanEkibenViewController;
import com.selnovo.game.controller.zukan.ZukanSyokuzaiViewController;
import com.selnovo.game.db.Sound;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * 図鑑の画面
 * 上のタブで駅弁図鑑と食材図鑑を切り替える
 */
public final class ZukanViewGroup extends ViewGroupBase {

	public static final int SCENE_EKIBEN = 10;
	public static final int SCENE_SYOKUZAI = 20;

	/**
	 * On and off images for both tabs, all decoded in setup, so changeToView only looks them up.
	 */
	private static final String[] TAB_IMAGES = {
		"zukan_tab_ekiben_on", "zukan_tab_ekiben_off", "zukan_tab_syokuzai_on", "zukan_tab_syokuzai_off",
	};

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("zukan_group"), container);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(act.getResources(), _drawable("syokuzai_bg_syokuzai"), opt);
		mBitmapList.put(_drawable("syokuzai_bg_syokuzai"), bm);
		ImageView background = (ImageView)act.findViewById(__("background_zukan"));
		background.setImageBitmap(Util.setBitmapSize(act, bm, 640, 960));
		mImageViewList.add(background);

		for (String name : TAB_IMAGES) {
			mBitmapList.put(_drawable(name), BitmapFactory.decodeResource(act.getResources(), _drawable(name)));
		}
		// The two tabs sit side by side at x 10 and x 325. Each is 305 wide, so the second ends at
		// 630.
		setupTab("tab_zukan_ekiben", 10, SCENE_EKIBEN);
		setupTab("tab_zukan_syokuzai", 325, SCENE_SYOKUZAI);

		View contents = act.findViewById(__("container_zukan_contents"));
		Util.setImageSize(act, contents, 640, 680);
		Util.setPosition(act, contents, 0, 80);

		// The first page opens only after the tab images are cached, because changeToView reads
		// them from mBitmapList.
		changeToView(SCENE_EKIBEN, null);

		_XnosOverlayView.setScene(TutorialView.SCENE_ZUKAN);
	}

	private void setupTab(String name, int x, final int scene) {
		ImageView tab = (ImageView)mActivity.findViewById(__(name));
		mImageViewList.add(tab);
		Util.setImageSize(mActivity, tab, 305, 80);
		Util.setPosition(mActivity, tab, x, 0);
		tab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the tab already shown does nothing, so the page is not rebuilt.
				if (mCurrentScene != scene) {
					Sound.naviButtonTouch.start();
					changeToView(scene, null);
				}
			}
		});
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// The page is the current view, not a front view, and it is rebuilt on every switch.
		if (mCurrentView != null) {
			mCurrentView.destroy();
		}
		boolean ekiben = scene == SCENE_EKIBEN;
		if (ekiben) {
			mCurrentView = new ZukanPageView("zukan_ekiben", "zukan_no_image_ekiben", new ZukanEkibenViewController());
		} else {
			mCurrentView = new ZukanPageView("zukan_syokuzai", "zukan_no_image_shokuzai", new ZukanSyokuzaiViewController());
		}
		mCurrentView.setup(mActivity, this, getChildContainer());

		ImageView tab = (ImageView)mActivity.findViewById(__("tab_zukan_ekiben"));
		tab.setImageBitmap(mBitmapList.get(_drawable(ekiben ? "zukan_tab_ekiben_on" : "zukan_tab_ekiben_off")));
		tab = (ImageView)mActivity.findViewById(__("tab_zukan_syokuzai"));
		tab.setImageBitmap(mBitmapList.get(_drawable(ekiben ? "zukan_tab_syokuzai_off" : "zukan_tab_syokuzai_on")));

		mCurrentScene = scene;
	}

	@Override
	public ViewGroup getChildContainer() {
		// Returns null before setup, when there is no activity yet.
		return mActivity == null ? null : (ViewGroup)mActivity.findViewById(__("container_zukan_contents"));
	}
}
