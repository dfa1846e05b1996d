/*
 * Sets up the buying screen for one shop type: a header, a money label, a list picked by type
 * (tickets, food with list type 2, or goods), an exit button and a web view, followed by the
 * controller. List taps go to mListener. It reads the item's price and name from the CSV table for
 * that shop and applies the rules: a goods item whose name ends in "２" needs the item before it,
 * and food is capped at PICKED_ITEM_MAX. Food is bought at once; other items first ask for
 * confirmation. purchase checks the money, records the item, takes the price off, refreshes the
 * money label and notifies the list. setShopType must precede setup.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovo.game.controller.machi.MachiShopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.listview.KippuListView;
import com.selnovo.game.view.listview.SyokuzaiListView;
import com.selnovo.game.view.listview.ZakkaListView;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class MachiShopView extends ViewBase {
	/**
	 * Has no initializer, so it is 0 until setShopType is called, and 0 matches none of the cases
	 * in setup or the listener.
	 */
	private int mShopType;
	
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
		
		View.inflate(activity, _layout("machi_shop"), container);
		Resources res = activity.getResources();
		
		// ヘッダー 
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		int drawbleId = 0;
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
		Bitmap bm = BitmapFactory.decodeResource(res, drawbleId, opt);
		mBitmapList.put(drawbleId, bm);
		ImageView v = (ImageView)activity.findViewById(__("title_bar_shop"));
		v.setImageBitmap(Util.setBitmapSize(activity, bm, 640, 86));
		mImageViewList.add(v);
		
		// 所持金 
		View mv = activity.findViewById(__("money_label_shop"));
		Util.setImageSize(activity, mv, 280, 60);
		Util.setPosition(activity, mv, 330, 10);
		
		// コンテンツ
		RelativeLayout v1 = (RelativeLayout)activity.findViewById(__("container_machi_shop_contents"));
		// The content area is 640 by 700 starting at y 86, right below the 86-high header, and so
		// ends at y 786.
		Util.setImageSize(activity, v1, 640, 700);
		Util.setPosition(activity, v1, 0, 86);
		
		// The list view class depends on the shop type, and the list must implement
		// IListViewClickListenerSetter for the cast that follows.
		switch(mShopType) {
		case 101:
			mContent = new KippuListView();
			break;
		case 102:
			mContent = new SyokuzaiListView();
			((SyokuzaiListView)mContent).setListType(2);
			break;
		case 103:
			mContent = new ZakkaListView();
			break;
		}
		((IListViewClickListenerSetter)mContent).setOnListViewClickListener(mListener);
		// The click listener is attached before the list's setup runs, so taps on rows reach the
		// purchase flow in this class.
		mContent.setup(activity, parent, v1);
		
		// 戻るボタン 
		BitmapFactory.Options opt1 = new BitmapFactory.Options();
		opt1.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopout2"), opt1);
		mBitmapList.put(_drawable("machi_btn_shopout2"), bm);
		ImageView v2 = (ImageView)activity.findViewById(__("exit_button"));
		v2.setImageBitmap(bm);
		mImageViewList.add(v2);
		v2.setImageBitmap(Util.setBitmapSize(activity, bm, 640, 80));
		Util.setPosition(activity, v2, 0, 784);

		setWebView(__("webview_shop"), _string("ad04"), 640, 100);
		WebView wv = (WebView)activity.findViewById(__("webview_shop"));
		Util.setPosition(activity, wv, 0, 860);
		
		// The controller is created only after the list and every other view are set up.
		mController = new MachiShopViewController();
		mController.setup(activity, parent, this);
	}
	
	private ControllerBase mController;
	private ViewBase mContent;
	@Override
	public void destroy() {
		// Teardown order is controller, then list content, then the base class. Each field is set
		// to null so a second call skips it.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			if (mContent != null) {
				mContent.destroy();
				mContent = null;
			}
			super.destroy();
		}
	}
	
	/**
	 * Reads the stored money and shows it formatted with a yen suffix. purchase calls it after
	 * changing the balance.
	 */
	private void setupMoney() {
		TextView v = (TextView)mActivity.findViewById(__("money_label_shop"));
		int money = PrefDAO.getMoney(mActivity);
		v.setText(Util.toMoneyFormat(money) + " 円");
	}
	
	/**
	 * As a field initializer this is set during construction, well before setup hands it to the
	 * list.
	 */
	private IListViewClickListener mListener = new IListViewClickListener() {
		@Override
		public void onClickListView(View v, Object arg) {
			// The tap sound plays on every click, before any check can refuse the purchase.
			Sound.closeTouch.start();
			// The id arrives as an Object; ZakkaArrayAdapter passes an int, which is boxed to
			// Integer, so this unboxing cast works.
			int id = (Integer)arg;
			int price = 0;
			String name = "";
			switch(mShopType) {
			case 101:
				KippuCSV._Kippu k = KippuCSV.getInstance(mActivity).get(id);
				price = k.getPrice();
				name = k.getName();
				break;
			case 102:
				SyokuzaiCSV._Syokuzai s = SyokuzaiCSV.getInstance(mActivity).get(id);
				price = s.getPrice();
				name = s.getName();
				break;
			case 103:
				ZakkaCSV._Zakka z = ZakkaCSV.getInstance(mActivity).get(id);
				price = z.getPrice();
				name = z.getName();
				// 「２」の付く雑貨は一つ前の雑貨を所持している必要がある
				if (name.endsWith("２")) {
					z = ZakkaCSV.getInstance(mActivity).get(id - 1);
					String _name = z.getName();
					boolean has = PrefDAO.hasZakka(mActivity, id - 1);
					if (!has) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						String msg1 = mActivity.getString(_string("MSG_NEED_OTHER_ZAKKA"), _name);
						builder.setMessage(String.format(msg1));
						builder.setPositiveButton("OK", null);
						final AlertDialog alert = builder.create();
						alert.show();
						return;
					}
				}
				break;
			}
			// 所持数チェック（食材のみ） 
			if (mShopType == 102) {
				int numer = PrefDAO.getSyokuzaiAmount(mActivity, id);
				int max = mActivity.getResources().getInteger(_integer("PICKED_ITEM_MAX"));
				if (numer >= max) {
					Sound.closeTouch.start();
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					String msg1 = mActivity.getString(_string("MSG_SYOKUZAI_MAX"));
					// The cap is read again so it can fill the format placeholder in the limit
					// message.
					builder.setMessage(String.format(msg1, mActivity.getResources().getInteger(_integer("PICKED_ITEM_MAX"))));
					builder.setPositiveButton("OK", null);
					final AlertDialog alert = builder.create();
					alert.show();
					return;
				} else {
					purchase(id, price);
					return;
				}
			}
			// ダイアログ表示
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			String msg = mActivity.getString(_string("MSG_ASK_PURCHASE"));
			builder.setMessage(String.format(msg, name, Util.toMoneyFormat(price)));
			// The "いいえ" label goes on the positive button, which does nothing. The "はい" label goes
			// on the negative button, which is the only one that buys.
			builder.setPositiveButton("いいえ", null);
			// These final copies let the anonymous dialog listener capture the id and price.
			final int id_ = id;
			final int price_ = price;
			builder.setNegativeButton("はい", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					purchase(id_, price_);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};
	
	/**
	 * 購入
	 * @param id
	 * @param price
	 */
	private void purchase(int id, int price) {
		// 所持金チェック
		int money = PrefDAO.getMoney(mActivity);
		// Only a strictly smaller balance is refused, so a price equal to the money is allowed.
		// For example, 500 money and a price of 500 leave a balance of 0.
		if (money < price) {
			Sound.closeTouch.start();
			String m = mActivity.getString(_string("MSG_MONEY_NOT_ENOUGH"));
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(m);
			builder.setPositiveButton("OK", null);
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			// The buy sound plays before the state is written.
			Sound.itemBuy.start();
			int i = 0;
			switch(mShopType) {
			case 101:
				PrefDAO.setHasTicket(mActivity, id, true);
				break;
			case 102:
				// The amount grows by exactly one per purchase. The cap is checked in the click
				// listener, not here.
				i = PrefDAO.getSyokuzaiAmount(mActivity, id);
				PrefDAO.setSyokuzaiAmount(mActivity, id, i + 1);
				break;
			case 103:
				PrefDAO.setHasZakka(mActivity, id, true);
				break;
			}
			// 所持金更新
			money = PrefDAO.getMoney(mActivity);
			PrefDAO.setMoney(mActivity, money - price);
			// The money label is refreshed first, then the list content is told of the change
			// through notifyUpdate.
			setupMoney();
			((IListViewClickListenerSetter)mContent).notifyUpdate();
		}
	}
}
