/*
 * Controls the in-shop screen. setup stores the activity, parent group and view, installs the exit
 * button listener and writes the saved money into the shop's money label. destroy removes the
 * listener before the base teardown. Exit plays the close sound and asks the parent to change to
 * scene 10, passing mView.
 */
package com.selnovo.game.controller.machi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * まち、店内のビューのコントローラ
 * 
 */
public final class MachiShopViewController extends ControllerBase {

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
		setupExitButton();
		
		// お金表示
		setupMoney();
	}

	/*
	 * (non-Javadoc)
	 * @see jp.myem.lib.controller.ControllerBase#destroy()
	 */
	@Override
	public void destroy() {
		
		// 各種ボタンをrelease
		releaseExitButton();

		super.destroy();
	}

	// -------------------------------------------------------------------------
	// internal methods
	// -------------------------------------------------------------------------


	// メニューボタン関係

	private void setupExitButton() {
		
		View v = mActivity.findViewById(__("exit_button"));
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Sound.closeTouch.start();
				// The scene is given as the literal 10 together with this controller's view.
				mParent.changeToView(10, mView);
			}} );
	}

	private void releaseExitButton() {
		
		View v = mActivity.findViewById(__("exit_button"));
		// Tolerates a missing view and swallows any exception, so the base destroy is still
		// reached.
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	
	// その他関係

	private void setupMoney() {
		
		TextView v = (TextView) mActivity.findViewById(__("money_label_shop"));
		int money = PrefDAO.getMoney(mActivity);
		// Read once at setup, so the label does not follow later changes to the stored money; the
		// format is the Util.toMoneyFormat result plus " 円".
		v.setText(Util.toMoneyFormat(money) + " 円");
	}
}
