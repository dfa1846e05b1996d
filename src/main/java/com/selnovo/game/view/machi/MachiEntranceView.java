/*
 * Sets up the entrance screen for one shop, chosen by mShopType: 101 ticket counter, 102 market,
 * 103 general store. setShopType must be called before setup, because setup reads mShopType in
 * three switches that pick the header image, the shop icon and the description text. setup
 * inflates the layout, decodes each bitmap into the inherited map keyed by resource id, and
 * records each ImageView. It then sizes and places the views, sets up the web view and creates the
 * controller last. destroy tears down the controller before the base class.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.machi.MachiEntranceViewController;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class MachiEntranceView extends ViewBase {
	/**
	 * The default 0 matches no case in setup's switches, so the header and icon lookups get
	 * resource id 0 and the description stays empty.
	 */
	private int mShopType = 0;
	
	public int getShopType() {
		return mShopType;
	}
	
	public void setShopType(int shopType) {
		mShopType = shopType;
	}
	
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		
		// The layout must be inflated into the container first, because every later findViewById
		// looks the views up through the activity.
		View.inflate(activity, _layout("machi_entrance"), container);
		Resources res = activity.getResources();
		
		// 背景画像 
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("machi_bg_machi"), opt);
		mBitmapList.put(_drawable("machi_bg_machi"), bm);
		ImageView v = (ImageView)activity.findViewById(__("background_machi_entrance"));
		// The map keeps the bitmap as decoded, while the view shows the result of
		// Util.setBitmapSize for 640 by 960.
		v.setImageBitmap(Util.setBitmapSize(activity, bm, 640, 960));
		mImageViewList.add(v);
		
		// 種類選択画面タイトル
		int drawbleId = 0;
		BitmapFactory.Options opt1 = new BitmapFactory.Options();
		opt1.inPreferredConfig = Bitmap.Config.RGB_565;
		// The header image depends on the shop type; the same three cases reappear below for the
		// icon and the text.
		switch(mShopType) {
		case 101:	// 切符売り場
			drawbleId = _drawable("machi_header_kippu");
			break;
		case 102:	// 市場
			drawbleId = _drawable("machi_header_ichiba");
			break;
		case 103:	// 雑貨屋
			drawbleId = _drawable("machi_header_zakka");
			break;
		}
		
		// This bitmap is decoded with opt1 (RGB_565). The icon further down uses default options.
		bm = BitmapFactory.decodeResource(res, drawbleId, opt1);
		mBitmapList.put(drawbleId, bm);
		ImageView v1 = (ImageView)activity.findViewById(__("title_bar_entrance"));
		v1.setImageBitmap(Util.setBitmapSize(activity, bm, 640, 86));
		mImageViewList.add(v1);
		
		View mv = activity.findViewById(__("money_label_entrance"));
		Util.setImageSize(activity, mv, 280, 60);
		Util.setPosition(activity, mv, 330, 10);
		
		// コンテンツ
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		opt2.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("machi_bg_store"), opt2);
		mBitmapList.put(_drawable("machi_bg_store"), bm);
		ImageView v2 = (ImageView)activity.findViewById(__("shop_background"));
		v2.setImageBitmap(bm);
		mImageViewList.add(v2);
		Util.setImageSize(activity, v2, 620, 580);
		Util.setPosition(activity, v2, 10, 120);

		// 種類アイコン
		drawbleId = 0;
		switch(mShopType) {
		case 101:
			drawbleId = _drawable("machi_btn_kippu");
			break;
		case 102:
			drawbleId = _drawable("machi_btn_ichiba");
			break;
		case 103:
			drawbleId = _drawable("machi_btn_zakka");
			break;
		}
		
		// With default options the icon decodes as ARGB_8888 and keeps its alpha, unlike the other
		// bitmaps here, which use RGB_565.
		bm = BitmapFactory.decodeResource(res, drawbleId);
		mBitmapList.put(drawbleId, bm);
		ImageView v3 = (ImageView)activity.findViewById(__("shop_icon"));
		v3.setImageBitmap(Util.setBitmapSize(activity, bm, 400, 400));
		mImageViewList.add(v3);
		// mActivity was assigned at the start of setup, so it is the same activity used by the
		// surrounding calls.
		Util.setPosition(mActivity, v3, 120, 120);

		// 種類文言
		TextView tx = (TextView)activity.findViewById(__("shop_label"));
		// Stays empty when mShopType matches none of the three cases.
		String str = "";
		switch(mShopType) {
		case 101:
			str = res.getString(_string("MSG_KIPPU_URIBA_DESC"));
			break;
		case 102:
			str = res.getString(_string("MSG_ICHIBA_DESC"));
			break;
		case 103:
			str = res.getString(_string("MSG_ZAKKA_DESC"));
			break;
		}
		tx.setText(str);
		Util.setImageSize(activity, tx, 480, 400);
		Util.setPosition(activity, tx, 80, 530);
		
		// 戻るボタン
		BitmapFactory.Options opt3 = new BitmapFactory.Options();
		opt3.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopout"), opt3);
		mBitmapList.put(_drawable("machi_btn_shopout"), bm);
		ImageView v4 = (ImageView)activity.findViewById(__("back_button"));
		v4.setImageBitmap(bm);
		mImageViewList.add(v4);
		// The back and enter buttons are each 320 wide and sit side by side at x 0 and x 320,
		// filling a 640-wide row.
		Util.setImageSize(activity, v4, 320, 80);
		Util.setPosition(activity, v4, 0, 782);
		
		// 入店ボタン
		BitmapFactory.Options opt4 = new BitmapFactory.Options();
		opt4.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopin"), opt4);
		mBitmapList.put(_drawable("machi_btn_shopin"), bm);
		ImageView v5 = (ImageView)activity.findViewById(__("enter_button"));
		v5.setImageBitmap(bm);
		mImageViewList.add(v5);
		Util.setImageSize(activity, v5, 320, 80);
		Util.setPosition(activity, v5, 320, 782);

		// The web view is set up through the inherited setWebView with a width of 640 and a height
		// of 100. It is then looked up again by the same id so it can be positioned.
		setWebView(__("webview_entrance"), _string("ad04"), 640, 100);
		WebView wv = (WebView)activity.findViewById(__("webview_entrance"));
		Util.setPosition(activity, wv, 0, 860);
		
		// The controller is created only after every view exists and is configured, and it
		// receives this view as its target.
		mController = new MachiEntranceViewController();
		mController.setup(activity, parent, this);
	}
	
	private ControllerBase mController;
	@Override
	public void destroy() {
		// The guard on mDestroyed keeps a repeated call from destroying the controller or the base
		// class a second time. The controller is cleared before super.destroy runs.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}
}
