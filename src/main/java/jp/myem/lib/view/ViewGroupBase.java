/*
 * A screen that holds a current child and an optional front child. It passes resume, pause and
 * touch events to both, and destroys both before itself.
 */
package jp.myem.lib.view;

import android.view.MotionEvent;
import android.view.ViewGroup;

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

	/**
	 * 子の画面を入れるコンテナ (この画面のコンテナ)
	 */
	@Override
	public ViewGroup getChildContainer() {
		return mContainer;
	}

	/**
	 * 前面の画面を入れるコンテナ (親の前面のコンテナ)
	 */
	@Override
	public ViewGroup getFrontContainer() {
		// Front screens go to the root's front container. A group with no parent returns null.
		return mParent == null ? null : mParent.getFrontContainer();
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
		// The |= does not short-circuit, so the front screen still gets the event after the
		// current one has handled it.
		if (mCurrentView != null) handled |= mCurrentView.onTouchEvent(event);
		if (mFrontView != null) handled |= mFrontView.onTouchEvent(event);
		return handled;
	}

	@Override
	public void destroy() {
		// The front child is torn down first, then the current one. Only after that does super
		// clear this container and recycle this screen's own bitmaps.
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
