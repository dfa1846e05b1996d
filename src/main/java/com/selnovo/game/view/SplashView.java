/*
 * Shows a full-screen splash image and music while a background thread loads CSV tables into
 * MainActivity fields, initialises sound and clears the image cache. Moving on needs two flags:
 * mInitialized, set by the loader thread, and mTimePast, set by a timer that first fires after 5
 * seconds and then every second. Whichever flag is set second lets checkFinish post the switch to
 * the Handler. The switch increments the boot count, may show a dialog, and asks the parent to
 * change to MainActivity.SCENE_HOME. destroy stops the music and cancels the timer.
 */
package com.selnovo.game.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;

import java.util.Timer;
import java.util.TimerTask;

import jp.app.okinawa.MainActivity;
import jp.myem.lib.Util;
import jp.myem.lib.img.ImageCache;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 起動時のスプラッシュスクリーン
 * スプラッシュスクリーンとは、ゲーム開始時に出現する最初の画面のこと
 */
public class SplashView extends ViewBase {

	/**
	 * スプラッシュBGM
	 * スプラッシュ画面に流す音楽 
	 */
	private MediaPlayer mBgm;
	
	/**
	 * 初期化のための設定がすべて終了したかどうかの確認
	 * 初期化完了後はtrueになる
	 */
	private volatile boolean mInitialized = false;
	
	/**
	 * スプラッシュの表示有効時間が経過したかのフラグ確認
	 * 画面表示が始まってからの一定時間が過ぎたかのこと
	 */
	private volatile boolean mTimePast = false;
	
	/**
	 * Handlerクラス = スレッドによるオブジェクト操作をサポートするクラス
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Timerクラス = タイマのクラス
	 * タイマー処理を行なう場合はTimerクラスを使う。
	 */
	private Timer mTimer = new Timer();
	
	/**
	 * 設定と初期化
	 */
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {

		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("splash"), container);

		Resources res = act.getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for the
		// full-screen image at the cost of alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		// 画像の読み込み
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("common_splash"), opt);
		mBitmapList.put(_drawable("common_splash"), bm);
		ImageView imageView = (ImageView)act.findViewById(__("splash"));
		imageView.setImageBitmap(bm);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, Util.SUPPORTSIZEX, Util.SUPPORTSIZEY);
		
		// 初期化を別スレッドで実行
		new Thread(new Runnable() {
			public void run() {
				// init runs off the main thread so loading does not block the screen. It touches
				// no views and reaches the screen switch only through mHandler.
				init();
			}
		}).start();
		
		// BGM再生
		mBgm = MediaPlayer.create(act, ___2("sound_splash", "raw"));
		// A failed start is ignored and the splash continues silently, and mBgm is null if create
		// failed.
		try{
			if (mBgm != null) {
				mBgm.start(); // スプラッシュBGM再生
			}
		}catch(Exception e){
		}

		// タイマー設定
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Ticks come at 5000 ms, then every 1000 ms until destroy cancels the timer. If
				// init finishes at 7.2 s, init's own checkFinish posts the switch, and any later
				// tick that posts again is stopped by the mDestroyed check.
				mTimePast = true; //表示時間の経過
				checkFinish();    //終了条件の確認
			}
		}, 5000, 1000);
	}

	/**
	 * この画面の終了
	 */
	@Override
	public void destroy() {
		try{
			if(mBgm != null){
				// reset comes before release, and any exception is swallowed, so destroy still
				// goes on to cancel the timer.
				mBgm.reset();
				mBgm.release();
				mBgm = null;
			}
		}catch(Exception e){
		}
		mTimer.cancel();
		super.destroy();
	}
	
	// private関数郡
	
	/**
	 * 初期化
	 */
	private void init() {

		// CSVデータ読み込み
		loadCSV();
		
		// サウンドの初期化
		Sound.init(mActivity);
		
		try{
			ImageCache.deleteAll(mActivity.getCacheDir());
		}catch(Exception e){
		}
		
		// The flag is set only after all loading is done. If the timer has already passed 5 s,
		// this call to checkFinish is the one that triggers the switch.
		mInitialized = true;
		checkFinish();
	}

	/**
	 * CSVを読み込み、MainActivityに保持する
	 */
	private void loadCSV(){
		// The hosting activity must be a MainActivity, or this cast throws on the loader thread.
		MainActivity act = (MainActivity)mActivity;
		
		act.ekibenCSV = ProductCSV.getInstance(act);
		act.frequencyCSV = FrequencyCSV.getInstance(act);
		act.kippuCSV = KippuCSV.getInstance(act);
		act.stationCSV = StationCSV.getInstance(act);
		act.syokuzaiCSV = SyokuzaiCSV.getInstance(act);
		act.zakkaCSV = ZakkaCSV.getInstance(act);
	}
	
	/**
	 * 初回起動時の食材関連の初期化
	 */
	@SuppressWarnings("unused")
	private void initSyokuzai(){
		if (!mDestroyed) {
			Context c = mActivity;
			int bootCount = PrefDAO.getBootCount(c);
			
			// 起動が最初の場合
			if (bootCount == 0) {
				// Only when the stored boot count is 0 is the last evo start time set, to 100L.
				PrefDAO.setLastEvoStartTime(c, 100L);
			}
		}
	}
	
	/**
	 * 終了条件の確認と次の画面への切替
	 */
	private void checkFinish() {
		// SplashViewが起動中 && 初期化完了 && 表示時間の有効化
		if (!mDestroyed && mInitialized && mTimePast) {
			// The Handler was built in a field initializer, so the posted runnable runs on the
			// looper of the thread that constructed this view.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Both threads may post; only the first switch runs.
					if (mDestroyed) return;
					try{
						// The boot count is incremented before the scene change, and an exception
						// from either call is swallowed.
						askReview();
						mParent.changeToView(MainActivity.SCENE_HOME, SplashView.this);
					}catch(Exception e){}
				}
			});
		}
	}
	
	/**
	 * レヴューの要求
	 */
	private void askReview() {
		Context act = mActivity;
		int bootCount = PrefDAO.getBootCount(act);
		bootCount++;
		PrefDAO.setBootCount(act, bootCount);
		// If the stored count is 2, it becomes 3 and the dialog is shown. It shows again at each
		// later switch while the flag stays true.
		if (bootCount >= 3) {
			boolean b = PrefDAO.getAskReview(act);
			if (b) {
				try {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
					alertDialogBuilder.setMessage(_string("REVIEW_REQUEST"));
					// The later button has no listener, so it only closes the dialog and the flag
					// stays true.
					alertDialogBuilder.setNegativeButton("後で", null);
					alertDialogBuilder.setNeutralButton("以後表示しない", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								PrefDAO.setAskReview(act, false);
							} catch (Exception e) {
							}
						}
					});
					alertDialogBuilder.setPositiveButton("実行", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Uri uri = Uri.parse(act.getString(Util.getId(act, "GOOGLE_PLAY_LINK", "string")));
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								act.startActivity(i);
								// The flag is cleared only after startActivity returns, so a
								// failure to open the link leaves the dialog enabled.
								PrefDAO.setAskReview(act, false);
							} catch (Exception e) {
							}
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} catch (Exception e) {
				}
			}
		}
	}

}
