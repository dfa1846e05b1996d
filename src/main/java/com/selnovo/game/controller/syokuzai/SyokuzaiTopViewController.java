/*
 * Connects the ingredient selection screen's two buttons to scene changes in the parent view
 * group, one for the harvest scene and one for the check scene. setup assigns the inherited
 * activity, parent and view fields before attaching listeners, and destroy clears those listeners
 * before the base class cleanup.
 */
package com.selnovo.game.controller.syokuzai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.syokuzai.SyokuzaiViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 食材画面選択画面のコントローラ。
 */
public final class SyokuzaiTopViewController extends ControllerBase{

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupSyukakuButton();
		setupKakuninButton();
	}

	public void destroy() {
		releaseSyukakuButton();
		releaseKakuninButton();
		super.destroy();
	}

	private void setupSyukakuButton() {
		int id = __("syukaku_button");
		View v = mActivity.findViewById(id);
		v.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Sound.buttonTouch.start();
				// Before leaving, the harvest button shows the bitmap stored in the view's bitmap
				// list under this drawable id. There is no pause check on this screen.
				int key = _drawable("syokuzai_btn_syukakubutsu");
				Bitmap bm = mView.getBitmapList().get(key);
				int id = __("syukaku_button");
				ImageView button = (ImageView)mActivity.findViewById(id);
				button.setImageBitmap(bm);
				mParent.changeToView(SyokuzaiViewGroup.SCENE_SYUKAKU, mView);
			}
		});
	}

	private void releaseSyukakuButton() {
		int id = __("syukaku_button");
		View v = mActivity.findViewById(id);
		// Null views are skipped and exceptions are ignored, so destroy can go on to the base
		// cleanup.
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {
			}
		}
	}

	private void setupKakuninButton() {
		int id = __("kakunin_button");
		View v = mActivity.findViewById(id);
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				// The check button only plays the sound and changes scene; it does not swap its
				// own image.
				mParent.changeToView(SyokuzaiViewGroup.SCENE_KAKUNIN, mView);
			}
		});
	}

	private void releaseKakuninButton() {
		int id = __("kakunin_button");
		View v = mActivity.findViewById(id);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {
			}
		}
	}
}
