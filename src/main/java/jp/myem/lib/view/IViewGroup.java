/*
 * A parent screen that switches its child by scene number and supplies containers for child and
 * front screens.
 */
package jp.myem.lib.view;

import android.view.ViewGroup;

/**
 * 子の画面を切り替えるビューグループ
 */
public interface IViewGroup {

	void changeToView(int scene, ViewBase fromView);

	ViewGroup getChildContainer();

	ViewGroup getFrontContainer();
}
