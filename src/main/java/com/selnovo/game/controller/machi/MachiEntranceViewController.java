/*
 * Controls the screen shown before entering a shop. setup stores the activity, parent group and
 * view, wires the back and enter buttons and shows the saved money; destroy detaches both
 * listeners before the base teardown. Back plays the close sound and asks the parent to change to
 * SCENE_TOP. Enter plays the shop-enter sound and changes to SCENE_SHOP. Both pass mView as the
 * second argument.
 */
package com.selnovo.game.controller.machi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.view.machi.MachiViewGroup;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * まち、買い物前のビューのコントローラ
 * 
 */
public final class MachiEntranceViewController extends ControllerBase {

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
		setupBackButton();
		// Both listeners must be in place before the money label is filled.
		setupEnterButton();
		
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
		releaseBackButton();
		releaseEnterButton();

		super.destroy();
	}

	// -------------------------------------------------------------------------
	// internal methods
	// -------------------------------------------------------------------------


	// 側面ボタン関係

	private void setupBackButton() {
		
		View v = mActivity.findViewById(__("back_button"));
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// 戻る
				mParent.changeToView(MachiViewGroup.SCENE_TOP, mView);
			}} );
	}

	private void releaseBackButton() {
		
		View v = mActivity.findViewById(__("back_button"));
		// A missing view is skipped and any exception is swallowed, so releaseEnterButton still
		// runs afterwards.
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	
	// その他関係

	private void setupEnterButton() {
		
		View v = mActivity.findViewById(__("enter_button"));
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Sound.shopEnter.start();
				mParent.changeToView(MachiViewGroup.SCENE_SHOP, mView);
			}} );
	}

	private void releaseEnterButton() {
		
		View v = mActivity.findViewById(__("enter_button"));
		if (v != null) try { v.setOnClickListener(null); } catch (Exception e) {}
		return;
	}

	private void setupMoney() {
		
		TextView v = (TextView) mActivity.findViewById(__("money_label_entrance"));
		int money = PrefDAO.getMoney(mActivity);
		// Money is read from preferences only here, during setup, so the label keeps that value
		// while this view stays open. The text is Util.toMoneyFormat's result followed by a space
		// and 円.
		v.setText(Util.toMoneyFormat(money) + " 円");
	}
}
