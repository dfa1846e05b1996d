package jp.myem.lib.view;

import android.view.MotionEvent;

/**
 * 子の画面(基本の画面と前面の画面)を持つ画面の基底クラス
 */
public abstract class ViewGroupBase extends ViewBase implements IViewGroup {

	protected ViewBase mCurrentView;
	protected ViewBase mFrontView;
	protected int mCurrentScene;

	public int getCurrentScene() {
		return mCurrentScene;
	}

	@Override
	public void onResume() {
		if (mCurrentView != null) mCurrentView.onResume();
		if (mFrontView != null) mFrontView.onResume();
	}

	@Override
	public void onPause() {
		if (mCurrentView != null) mCurrentView.onPause();
		if (mFrontView != null) mFrontView.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (mCurrentView != null) handled |= mCurrentView.onTouchEvent(event);
		if (mFrontView != null) handled |= mFrontView.onTouchEvent(event);
		return handled;
	}

	@Override
	public void destroy() {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		if (mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		super.destroy();
	}
}
