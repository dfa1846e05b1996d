/*
 * Base for controllers that get a screen's activity, parent group and view in setup, and that
 * resolve resource ids by name through Util.
 */
package jp.myem.lib.controller;

import android.app.Activity;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 画面のボタン操作を受け持つコントローラの基底クラス
 */
public abstract class ControllerBase {

	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewBase mView;

	public abstract void setup(Activity act, IViewGroup parent, ViewBase view);

	public void destroy() {
	}

	/**
	 * Looks up a view id by name and returns 0 for an unknown name.
	 */
	protected int __(String name) {
		return Util.getId(mActivity, name, "id");
	}

	protected int _drawable(String name) {
		return Util.getDrawableId(mActivity, name);
	}

	protected int ___2(String name, String type) {
		return Util.getId(mActivity, name, type);
	}
}
