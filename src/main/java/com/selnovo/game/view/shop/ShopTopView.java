/*
 * Runs the shop screen: setup inflates the layout, starts looping background music, picks 9, 18 or
 * 27 product slots from how many of the two zakka flags are set, and sizes and places every image,
 * including each slot's rectangle in mPosList. After the ShopTopViewController is attached, a 1.5
 * s timer hands ticks to mHandler, and checkSaleTime sells up to three expired slots. Each sale
 * adds the product price to the stored money, empties the slot in PrefDAO and drops a coin from
 * the slot. onPause stops the music and timer, onResume restarts them, and destroy releases the
 * controller, timer and player.
 */
package com.selnovo.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.shop.ShopTopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.img.UrlImageView;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public class ShopTopView extends ViewBase {
	/**
	 * Timer ticks arrive on a background thread, so work is posted through this handler to the
	 * thread that built the view.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer;
	/**
	 * While true, onTick and its posted runnable skip the sale check.
	 */
	public boolean isPause = false;
	/**
	 * Number of active slots; bounds the loops in setupEkiben and getSalableList, so slots beyond
	 * it are never shown or sold.
	 */
	private int mMaxProduct = 0;
	/**
	 * Screen rectangle of each ekiben_N slot view, keyed by that id name, used to place the coin
	 * dropped on a sale.
	 */
	private HashMap<String, Rect> mPosList = new HashMap<String, Rect>();

	private ControllerBase mController;
	private MediaPlayer mBgm;

	/**
	 * Must run before onResume, setupEkiben or the timer, since they rely on mActivity,
	 * mContainer, mMaxProduct and the decoded coin bitmap stored here.
	 */
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		// layout content
		View.inflate(act, _layout("shop_top"), container);
		Resources res = act.getResources();
		
		// setup audio
		try {
			// A failed create or start is swallowed or leaves mBgm null, so the screen still works
			// without music.
			mBgm = MediaPlayer.create(act, _raw("sound_bgm_yatai"));
			if (mBgm != null) {
				mBgm.setLooping(true);
				mBgm.start();
			} 
		} catch (Exception e) {}
		
		// max product 
		int zakka = 0;
		if (PrefDAO.hasZakka(act, 1)) zakka++;
		if (PrefDAO.hasZakka(act, 2)) zakka++;
		// The count picks the slot total: for example, with only zakka 2 owned, zakka is 1 and 18
		// slots are used.
		switch (zakka) {
		case 1: 
			mMaxProduct = 18; 
			break;
		case 2:
			mMaxProduct = 27;
			break;
		default:
			mMaxProduct = 9;
			break;
		}

		// コインアイコンの作成準備(サイズを 1/2 に)
		int did;
		
		BitmapFactory.Options op0 = new BitmapFactory.Options();
		// Halves width and height; this one decoded coin is shared by the three money icons and
		// every coin dropped on a sale.
		op0.inSampleSize = 2;
		Bitmap bm0 = BitmapFactory.decodeResource(res, did = _drawable("ekiben_icon_money"), op0);
		mBitmapList.put(did, bm0);
		
		Bitmap bm;
		BitmapFactory.Options op = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses two bytes per pixel, enough for the opaque background.
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, did = _drawable("ekiben_bg_ekiben"), op);
		mBitmapList.put(did, bm);
		
		// 背景
		ImageView iv = (ImageView)act.findViewById(__("shop_top_background"));
		iv.setImageBitmap(Util.setBitmapSize(act, bm, 640, 960));
		mImageViewList.add(iv);
		
		// 所持金額アイコン 台
		bm = BitmapFactory.decodeResource(res, did = _drawable("ekiben_icon_point"));
		mBitmapList.put(did, bm);
		iv = (ImageView)act.findViewById(__("money_background"));
		iv.setImageBitmap(bm);
		mImageViewList.add(iv);
		Util.setImageSize(act, iv, 321, 72);
		Util.setPosition(act, iv, 320, 10);
		
		// 所持金額アイコン コイン
		Bitmap iconBitmap = mBitmapList.get(_drawable("ekiben_icon_money"));
		iv = (ImageView)act.findViewById(__("money_icon_1"));
		iv.setImageBitmap(iconBitmap);
		mImageViewList.add(iv);
		Util.setImageSize(act, iv, 79, 34);
		Util.setPosition(act, iv, 320, 40);
		
		iv = (ImageView)act.findViewById(__("money_icon_2"));
		iv.setImageBitmap(iconBitmap);
		mImageViewList.add(iv);
		Util.setImageSize(act, iv, 79, 34);
		Util.setPosition(act, iv, 300, 30);
		
		iv = (ImageView)act.findViewById(__("money_icon_3"));
		iv.setImageBitmap(iconBitmap);
		mImageViewList.add(iv);
		Util.setImageSize(act, iv, 79, 34);
		Util.setPosition(act, iv, 320, 20);
		
		// 所持金額
		View tv = act.findViewById(__("money_label"));
		Util.setImageSize(act, tv, 280, 60);
		Util.setPosition(act, tv, 330, 15);
		// Runs once the label is sized so it shows the stored money straight away.
		setupMoney();
		
		// 広告アイコンの作成
		int id = 0;
		UrlImageView uiv;
		for (int i=0; i<3; i++) {
			id = __("ad_icon_" + String.valueOf(i+1));
			uiv = (UrlImageView)act.findViewById(id);
			// Each icon's URL is the base string plus its index and ".png", e.g. icon 2 loads base
			// + "2.png"; icons 1 to 3 sit at x 10, 110 and 210.
			uiv.setImageUrl(act.getString(_string("ad_icon_img_base")) + String.valueOf(i+1) + ".png");
			mImageViewList.add(uiv);
			Util.setImageSize(act, uiv, 80, 80);
			Util.setPosition(act, uiv, i*100+10, 10);
		}
		id = __("ad_icon_4");
		uiv = (UrlImageView)act.findViewById(id);
		uiv.setImageUrl(act.getString(_string("ad_icon_img_base")) + "4.png");
		mImageViewList.add(uiv);
		Util.setImageSize(act, uiv, 80, 80);
		Util.setPosition(act, uiv, 35, 680);
		id = __("ad_icon_5");
		uiv = (UrlImageView)act.findViewById(id);
		uiv.setImageUrl(act.getString(_string("ad_icon_img_base")) + "5.png");
		mImageViewList.add(uiv);
		Util.setImageSize(act, uiv, 80, 80);
		Util.setPosition(act, uiv, 525, 680);

		// help ボタンの作成
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap spot = BitmapFactory.decodeResource(res, did = _drawable("common_btn_help"), option);
		mBitmapList.put(did, spot);
		iv = (ImageView)act.findViewById(__("help_button"));
		iv.setImageBitmap(spot);
		mImageViewList.add(iv);
		Util.setImageSize(act, iv, 160, 48);
		Util.setPosition(act, iv, 470, 90);
		
		// 弁当
		mPosList.clear();
		// SELL_SIZE scales every slot: each is 5 by 3.4 size units, e.g. size 20 gives 100 by 68.
		int size = res.getInteger(_integer("SELL_SIZE"));
		int x = (int)(5.0f * size);
		int y = (int)(3.4f * size);
		for (int i=1; i<=3; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			// Slots 1 to 3 step 95 apart: x is 5, 100, 195 at y 440.
			int px = 0 + (i-1)*95 + 5;
			int py = 440;
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		for (int i=4; i<=6; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			int px = 330 + (i-4)*95;
			int py = 440;
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		for (int i=7; i<=9; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			int px = 10 + (i-7)*60;
			// Staggers the row by parity: slot 7 at y 168, 8 at 118, 9 at 168.
			int py = (i%2)*50 + 118;
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		for (int i=10; i<=12; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			int px = 0 + (i-10)*95 + 5;
			int py = 350;
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		for (int i=13; i<=15; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			int px = 330 + (i-13)*95;
			int py = 350;
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		for (int i=16; i<=18; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			int px = 195 + (i-16)*60;
			// Slot 16 gets 168 + (0-1)*50 = 118, slot 17 168, slot 18 118.
			int py = 168 + ((i%2)-1)*50;
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		for (int i=19; i<=21; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			int px = 5 + (i-19)*95;
			int py = 530; 
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		for (int i=22; i<=24; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			int px = 330 + (i-22)*95;
			int py = 530; 
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		for (int i=25; i<=27; i++) {
			String key = "ekiben_" + String.valueOf(i);
			id = Util.getId(act, key, "id");
			iv = (ImageView)act.findViewById(id);
			int px = 380 + (i-25)*60; 
			int py = 118 + (i%2)*50;
			Util.setImageSize(act, iv, x, y);
			Util.setPosition(act, iv, px, py);
			mPosList.put(key, new Rect(px, py, px+x, py+y));
		}
		
		// ekiben 作成ボタン
		spot = BitmapFactory.decodeResource(res, did = _drawable("ekiben_btn_ekibenmakes"));
		mBitmapList.put(did, spot);
		iv = (ImageView)act.findViewById(__("make_button"));
		iv.setImageBitmap(spot);
		mImageViewList.add(iv);
		Util.setImageSize(act, iv, 350, 80);
		Util.setPosition(act, iv, 145, 680);

		// controller setup
		mController = new ShopTopViewController();
		// Created only after every view is laid out so the controller can find them.
		mController.setup(act, parent, this);

		setupEkiben();
		setupTimer();
	}
	
	public void onResume() {
		super.onResume();
		
		// Redraws slot images in case stored products changed while paused.
		setupEkiben();
		
		try {
			if (mBgm != null) {
				try {
					// prepare throws in states where it is not allowed, such as after pause; the
					// inner catch lets start still resume playback.
					mBgm.prepare();
				} catch (Exception e) {}
				mBgm.start();
			}
		} catch (Exception e) {}
		
		setupTimer();
	}
	
	public void onPause() {
		super.onPause();
		
		try {
			if (mBgm != null) mBgm.pause();
		} catch (Exception e) {}
		
		// Stops sale ticks while the screen is hidden.
		releaseTimer();
	}
	
	public void destroy() {
		// Once mDestroyed is set, a repeated call does nothing.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			
			releaseTimer();
			try {
				if (mBgm != null) {
					mBgm.reset();
					mBgm.release();
					mBgm = null;
				}
			} catch (Exception e) {}
			
			super.destroy();
		}
	}
	
	/**
	 * Syncs each active slot view ekiben_(i+1) with its stored value: -1 clears the image,
	 * otherwise the value modulo 1000 chooses the ekiben_item_ekiben_ drawable.
	 */
	public void setupEkiben() {
		for (int i=0; i<mMaxProduct; i++) {
			long time = PrefDAO.getSalingProduct(mActivity, i);
			int id = Util.getId(mActivity, "ekiben_" + String.valueOf((i+1)), "id");
			ImageView iv = (ImageView)mActivity.findViewById(id);
			
			if (time == -1) {
				iv.setImageDrawable(null);
			} else {
				int ekibenId = (int)(time%1000);
				int did = Util.getDrawableId(mActivity, "ekiben_item_ekiben_" + String.valueOf(ekibenId));
				Bitmap bitmap = mBitmapList.get(did, null);
				// Decoded product bitmaps are cached by drawable id, so each one is decoded once
				// per screen.
				if (bitmap == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Quarter width and height, stored as ALPHA_8, which keeps only the alpha
					// channel.
					options.inSampleSize 				= 4;
					options.inPreferredConfig		= Bitmap.Config.ALPHA_8;
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), did, options);
					mBitmapList.put(did, bitmap);
				}
				iv.setImageBitmap(bitmap);
			}
		}
	}
	
	public void setupMoney() {
		TextView tv = (TextView)mActivity.findViewById(__("money_label"));
		int money = PrefDAO.getMoney(mActivity);
		// Appends the yen sign to the formatted stored amount.
		tv.setText(Util.toMoneyFormat(money) + "円");
	}
	
	private void setupTimer() {
		mTimer = new Timer();
		// Fires first after 1500 ms and then every 1500 ms.
		mTimer.schedule(new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						onTick();
					}
				});
			}
		}, 1500, 1500L);
	}
	
	private void releaseTimer() {
		if (mTimer != null) {
			// purge drops cancelled tasks, and nulling makes a second release harmless.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	private void onTick() {
		// The same check is repeated inside the posted runnable, so a pause or destroy that lands
		// after posting still skips the sale.
		if (isPause || mDestroyed) return;
		
		mHandler.post(new Runnable() {
			public void run() {
				if (!isPause && !mDestroyed) {
					checkSaleTime();
				}
			}
		});
	}
	
	/**
	 * Takes the expired slots from getSalableList, and each sold one updates the money, the slot
	 * store and the view.
	 */
	private void checkSaleTime() {
		List<Integer> list = getSalableList();
		if (list.size() == 0) return;
		
		// Randomly discards entries until at most three remain, so no more than three slots can
		// sell per tick.
		while (list.size() > 3) {
			int r = new Random().nextInt(list.size());
			list.remove(r);
		}
		
		boolean sold = false;
		for (int i=0; i<list.size(); i++) {
			int r = new Random().nextInt(10);
			// nextInt(10) yields 0 to 9, so each candidate sells with an 8 in 10 chance.
			if (r <= 7) {
				int id = list.get(i);
				// Reverses getSalableList's encoding: 10512 gives slot (10512%10000)/100 = 5 and
				// product 12.
				int slot = (id%10000)/100;
				int ekibenId = id % 100;
				sold = true;

				int money = PrefDAO.getMoney(mActivity);
				ProductCSV._Product product = ProductCSV.getInstance(mActivity).get(ekibenId);
				money += product.getPrice();
				PrefDAO.setMoney(mActivity, money);

				ImageView coin = new ImageView(mActivity);
				Bitmap bitmap = mBitmapList.get(_drawable("ekiben_icon_money"));
				// Millisecond time plus loop index keeps tags apart for coins made in one tick, so
				// the end listener removes its own coin.
				final String tag = "coin" + String.valueOf(new Date().getTime()) + String.valueOf(i);
				coin.setImageBitmap(bitmap);
				coin.setTag(tag);
				mContainer.addView(coin);
				Util.setImageSize(mActivity, coin, 79, 34);

				String key = "ekiben_" + String.valueOf(slot+1);
				// Marks the slot empty; setupEkiben below then clears its image.
				PrefDAO.setSalingProduct(mActivity, slot, -1);
				
				Rect rect = mPosList.get(key);
				int x = 0, y = 0;
				if (rect != null) {
					// Centres the 79 by 34 coin on the slot's bottom edge: for rect
					// (5,440,105,508), x = 5+50-39 = 16 and y = 508-34 = 474. A missing rect
					// leaves it at 0,0.
					x = rect.left + (rect.width()>>1) - 39;
					y = rect.bottom - 34;
				}
				Util.setPosition(mActivity, coin, x, y);
				
				// Type 0 is absolute, so the coin slides 20 pixels down over 800 ms.
				TranslateAnimation anim = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, 20.0f);
				anim.setDuration(800);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					
					// Posted so the coin is removed and the label refreshed outside the animation
					// callback; any exception is ignored.
					public void onAnimationEnd(Animation animation) {
						mHandler.post(new Runnable() {
							public void run() {
								try {
									if (mContainer != null) {
										ImageView iv = (ImageView)mContainer.findViewWithTag(tag);
										if (iv != null) {
											iv.setImageDrawable(null);
											mContainer.removeView(iv);
										}
									}
									setupMoney();
								} catch (Exception e) {}
							}
						});
					}
				});
				coin.startAnimation(anim);
			}
		}
		
		// One sound per tick, however many slots sold.
		if (sold) Sound.ekibenSold.start();
		
		// Runs even if nothing sold, since it simply redraws slots from the store.
		setupEkiben();
		setupMoney();
	}
	
	/**
	 * Collects active slots whose sale time has passed, each encoded as 10000 + slot*100 + (stored
	 * value modulo 100).
	 */
	private List<Integer> getSalableList() {
		long now = new Date().getTime();
		long saleTime = mActivity.getResources().getInteger(_integer("EKIBEN_SOLD_TIME"));
		List<Integer> list = new ArrayList<Integer>();
		
		for (int i=0; i<mMaxProduct; i++) {
			long time = PrefDAO.getSalingProduct(mActivity, i);
			if (time == -1) continue;
			// Stored value divided by 1000 is compared as a millisecond time against now.
			long ms = time/1000;
			// EKIBEN_SOLD_TIME is in seconds; a slot qualifies once more than that many seconds
			// have elapsed.
			if (now - ms > saleTime*1000) {
				// Slots stay below 27, so slot*100 never reaches 10000 and the two-digit remainder
				// cannot overlap it.
				list.add(10000 + i*100 + (int)(time%100));
			}
		}
		return list;
	}
	
}
