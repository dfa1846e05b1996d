/*
 * Runs a timed grow-and-harvest screen whose slots carry ids of the form type*100 + index (type 1
 * yasai, 2 tori, 3 buta, 4 ushi, 5 ami), with each slot's status kept in PrefDAO: 0 or below is
 * empty, 1 is growing and 2 or more is ready. setup lays out the views, then setupAvailableMap
 * applies growth owed for time away, paints each slot and fills mIdMap, and only then starts a
 * one-second Timer that posts onTick through mHandler. Each tick plays idle animations, and
 * checkEvo moves one slot at a time, tracked in mEvoId, from empty to growing to ready. Touching a
 * ready slot calls syukaku, which resets the slot, credits the items drawn when it began growing
 * and floats their icons away. Those items come from per-type lists weighted by FrequencyCSV and
 * cached lazily in _list and _freq.
 */
package com.selnovo.game.view.syokuzai;

import add.xnos._XnosOverlayView;
import add.xnos.util.TutorialView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.selnovo.game.controller.syokuzai.SyokuzaiTopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class SyokuzaiTopView extends ViewBase {

	/**
	 * Created at the end of setup, then destroyed and set back to null in destroy.
	 */
	private ControllerBase mController = null;
	/**
	 * Timer ticks and item-icon removals are posted here, so that view work runs on the thread
	 * that built this view and not on the Timer thread.
	 */
	private final Handler mHandler = new Handler();
	private Timer mTimer;
	/**
	 * Id of the one slot currently growing under checkEvo; 0 means none, and a new slot is picked
	 * on the next tick.
	 */
	private int mEvoId = 0;
	/**
	 * Slot ids checkEvo may pick from, filled once by setupAvailableMap with only the slots the
	 * owned zakka open up.
	 */
	private final List<Integer> mIdMap = new ArrayList<Integer>();
	public boolean isPause = false;
	/**
	 * Static, so the count of harvests is shared by every instance and outlives destroy;
	 * onTouchEvent reads it for the tutorial step.
	 */
	public static int sGetAmount = 0;
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		// レイアウトxml読み込み
		View.inflate(act, _layout("syokuzai_top"), container);
		
		// 動的に読み込む内容をキャッシュ
		Resources res = act.getResources();
		Bitmap bm;
		
		// Every bitmap that setupAvailableMap, evoStep1, evoStep2 and syukaku later fetch by
		// _drawable key must be decoded and stored here first, or their mBitmapList.get returns
		// nothing.
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_ami_2"));
		mBitmapList.put(_drawable("syokuzai_touch_ami_2"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_buta_1"));
		mBitmapList.put(_drawable("syokuzai_touch_buta_1"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_buta_2"));
		mBitmapList.put(_drawable("syokuzai_touch_buta_2"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_tori_1"));
		mBitmapList.put(_drawable("syokuzai_touch_tori_1"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_tori_2"));
		mBitmapList.put(_drawable("syokuzai_touch_tori_2"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_ushi_1"));
		mBitmapList.put(_drawable("syokuzai_touch_ushi_1"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_ushi_2"));
		mBitmapList.put(_drawable("syokuzai_touch_ushi_2"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_yasai_1"));
		mBitmapList.put(_drawable("syokuzai_touch_yasai_1"), bm);
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_touch_yasai_2"));
		mBitmapList.put(_drawable("syokuzai_touch_yasai_2"), bm);
		
		// 収穫ボタン(new)
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_btn_syukakubutsu_new"));
		mBitmapList.put(_drawable("syokuzai_btn_syukakubutsu_new"), bm);
		
		// 背景読み込み&設定
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops the alpha channel and uses half the memory of ARGB_8888, which the opaque
		// full-screen backgrounds can afford.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_bg_syokuzai"), opt);
		mBitmapList.put(_drawable("syokuzai_bg_syokuzai"), bm);
		ImageView background = (ImageView)act.findViewById(__("background_syokuzai_top"));
		background.setImageBitmap(Util.setBitmapSize(act, bm, 640, 960));
		mImageViewList.add(background);
		
		// 背景読み込み&設定1
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		opt2.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_bg_syokuzai2"), opt2);
		mBitmapList.put(_drawable("syokuzai_bg_syokuzai2"), bm);
		background = (ImageView)act.findViewById(__("background_syokuzai_top2"));
		background.setImageBitmap(Util.setBitmapSize(act, bm, 640, 133));
		Util.setPosition(act, background, 0, 90);
		mImageViewList.add(background);
		
		// 収穫ボタン
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_btn_syukakubutsu"));
		mBitmapList.put(_drawable("syokuzai_btn_syukakubutsu"), bm);
		ImageView syukakuButton = (ImageView)act.findViewById(__("syukaku_button"));
		syukakuButton.setImageBitmap(bm);
		mImageViewList.add(syukakuButton);
		Util.setImageSize(act, syukakuButton, 280, 80);
		Util.setPosition(act, syukakuButton, 30, 680);
		
		// 確認ボタン
        bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_btn_kakunin"));
        mBitmapList.put(_drawable("syokuzai_btn_kakunin"), bm);
        ImageView kakuninButton = (ImageView)act.findViewById(__("kakunin_button"));
        kakuninButton.setImageBitmap(bm);
        mImageViewList.add(kakuninButton);
        Util.setImageSize(act, kakuninButton, 280, 80);
        Util.setPosition(act, kakuninButton, 330, 680);
		
		View v;
		int _id;
		int _x;
		int _y;
		
		// トリ
		for(int i = 0; i < 5; i++) {
			// The five tori sit 55 apart and alternate between two heights; i = 3 gives x = 175
			// and y = 310.
			_id = __("tori_" + String.valueOf(i + 1));
			v = act.findViewById(_id);
			_x = i * 55 + 10;
			_y = (i % 2) * -10 + 320;
			Util.setImageSize(act, v, 120, 110);
			Util.setPosition(act, v, _x, _y);
		}
		
		// ブタ
		for(int i = 0; i < 5; i++) {
			_id = __("buta_" + String.valueOf(i + 1));
			v = act.findViewById(_id);
			_x = i * 50 + 0;
			_y = (i % 2) * -20 + 200;
			Util.setImageSize(act, v, 200, 150);
			Util.setPosition(act, v, _x, _y);
		}
		
		// ウシ
		for(int i = 0; i < 5; i++) {
			_id = __("ushi_" + String.valueOf(i + 1));
			v = act.findViewById(_id);
			_x = i * 50 + 260;
			// Odd-indexed ushi sit 80 higher, so y alternates between 280 and 200 as x steps by 50
			// from 260.
			_y = (i % 2) * -80 + 280;
			Util.setImageSize(act, v, 200, 150);
			Util.setPosition(act, v, _x, _y);
		}
		
		// ヤサイ
		for(int i = 0; i < 15; i++) {
			_id = __("yasai_" + String.valueOf(i + 1));
			v = act.findViewById(_id);
			// Three rows of five, where i / 5 picks the row and i % 5 the column; i = 7 gives row
			// 1 and column 2, so x = 250 and y = 430, while row 0 is shifted 10 to the left.
			_x = (i % 5) * 120 + 10;
			if(i / 5 == 0) {
				_x -= 10;
			}
			
			if(i / 5 == 0) {
				_y = 485;
			}
			else if(i / 5 == 1) {
				_y = 430;
			}
			else {
				_y = 540;
			}
			
			Util.setImageSize(act, v, 155, 110);
			Util.setPosition(act, v, _x, _y);
		}
		
		// Needs mActivity and the bitmaps cached above, and must fill mIdMap before the timer
		// starts, because checkEvo draws a random index from it.
		setupAvailableMap();
		
		// コントローラ設定
		mController = new SyokuzaiTopViewController();
		mController.setup(act, parent, this);
		
		setupTimer();
	}
	
	@Override
	public void destroy() {
		// The flag makes a repeated destroy do nothing, so the controller is never destroyed
		// twice.
		if (!mDestroyed) {
			if(mController != null) {
				mController.destroy();
				mController = null;
			}

			releaseTimer();
			if(mActivity != null) {
				// Records the moment of leaving, so the next setupAvailableMap counts the growth
				// owed for the whole time away.
				long d = new Date().getTime();
				PrefDAO.setLastEvoStartTime(mActivity, d);
			}
			
			super.destroy();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int[] location = new int[2];
		// The container's screen offset turns the raw touch y into a y relative to the screen's
		// top.
		mContainer.getLocationOnScreen(location);
		
		int _x = (int)event.getX();
		int _y = (int)event.getY();
		Util.getX(mActivity, _x);
		// Vertical offset of the touch from the container's top, with both sides passed through
		// Util.getY; the bands below are tested against it.
		int y = Util.getY(mActivity, _y) - Util.getY(mActivity, location[1]);
		
		// The bands overlap, but the else-if order settles it: y = 190 is checked only against ami
		// and y = 430 only against the meat slots.
		if(0 < y && y < 200) {
			for(int i = 0; i < 3; i++) {
				if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 500) >= 2) {
					int _id = Util.getId(mActivity, "ami_" + String.valueOf(i + 1), "id");
					ImageView v = (ImageView)mActivity.findViewById(_id);
					// The raw event coordinates are compared with each view's on-screen rectangle,
					// and no loop breaks on a hit, so one touch can harvest every ready slot that
					// overlaps the point.
					if(isHit(v, _x, _y)) {
						Sound.sakanaPicked.start();
						syukaku(i + 1 + 500, v);
					}
				}
			}
		}
		else if(180 < y && y < 450) {
			for(int i = 0; i < 5; i++) {
				if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 200) >= 2) {
					int _id = Util.getId(mActivity, "tori_" + String.valueOf(i + 1), "id");
					ImageView v = (ImageView)mActivity.findViewById(_id);
					if(isHit(v, _x, _y)) {
						Sound.toriPicked.start();
						syukaku(i + 1 + 200, v);
					}
				}
				
				if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 300) >= 2) {
					int _id = Util.getId(mActivity, "buta_" + String.valueOf(i + 1), "id");
					ImageView v = (ImageView)mActivity.findViewById(_id);
					if(isHit(v, _x, _y)) {
						Sound.butaPicked.start();
						syukaku(i + 1 + 300, v);
					}
				}
				
				if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 400) >= 2) {
					int _id = Util.getId(mActivity, "ushi_" + String.valueOf(i + 1), "id");
					ImageView v = (ImageView)mActivity.findViewById(_id);
					if(isHit(v, _x, _y)) {
						Sound.ushiPicked.start();
						syukaku(i + 1 + 400, v);
					}
				}
			}
		}
		else if(420 < y && y < 700) {
			for(int i = 0; i < 15; i++) {
				if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 100) >= 2) {
					int _id = Util.getId(mActivity, "yasai_" + String.valueOf(i + 1), "id");
					ImageView v = (ImageView)mActivity.findViewById(_id);
					if(isHit(v, _x, _y)) {
						Sound.yasaiPicked.start();
						syukaku(i + 1 + 100, v);
					}
				}
			}
		}
		
		// Once more than ten harvests have been counted, every later touch sets the tutorial scene
		// again.
		if(sGetAmount > 10) {
			_XnosOverlayView.setScene(TutorialView.SCENE_GET_SYOKUZAI_DONE);
		}
		
		return super.onTouchEvent(event);
	}
	
	public void onTick() {
		if(!mDestroyed) {
			// A tick does nothing after destroy, which covers a post that was queued before the
			// timer was cancelled.
			amiFishOnAnimation();
			nikuAnimation();
			// Each call has its own one-in-three chance, so a tick plays from zero to three meat
			// animations.
			nikuAnimation();
			nikuAnimation();
			
			checkEvo();
		}
	}
	
	private void setupTimer() {
		mTimer = new Timer();
		// The first run comes one second after setup, then one every second until releaseTimer
		// cancels it.
		mTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				// ゲームUI更新
				mHandler.post(new Runnable(){
					public void run() {
						onTick();
					}
				});
			}
		}, 1000, 1000);
	}
	
	private void releaseTimer() {
		// A second call finds mTimer null and returns, so destroy can call it at any time.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	private void setupAvailableMap() {
		ImageView v;
		
		// -1 means no time has been stored, and then no growth is owed.
		long lastEvoStart = PrefDAO.getLastEvoStartTime(mActivity);
		int evoCount = 0;
		if(lastEvoStart != -1) {
			long now = new Date().getTime();
			long diffTime = now - lastEvoStart;
			long evoSpeed = mActivity.getResources().getInteger(_integer("SYUUKAKU_EVOLVE_TIME")) * 1000;
			// Whole growth steps owed; with SYUUKAKU_EVOLVE_TIME at 60, a gap of 250000 ms gives
			// 250000 / 60000 = 4, and the 10000 ms left over is dropped because the stored time is
			// reset to now.
			long tmpCount = diffTime / evoSpeed;
			// Clamped so the cast to int below cannot wrap to a negative count.
			if(tmpCount > Integer.MAX_VALUE) {
				evoCount = Integer.MAX_VALUE;
			}
			else {
				evoCount = (int)tmpCount;
			}
			
			// 実際に反映
			PrefDAO.setLastEvoStartTime(mActivity, now);
		}

		
		// Ids in open slots that are not yet ready; these are the candidates for growth owed from
		// the time away.
		List<Integer> notEvo = new ArrayList<Integer>();

		
		// アミの利用可能領域指定
		int zakka = 0;
		// Owning zakka 7 and 8 opens the second and third ami; the first is always open.
		if(PrefDAO.hasZakka(mActivity, 7)) {
			zakka += 1;
		}
		if(PrefDAO.hasZakka(mActivity, 8)) {
			zakka += 1;
		}
		
		
		for(int i = 0; i < 3; i++) {
			// Slot i opens when at least i of the two zakka are owned: with none only 501 opens,
			// with one 501 and 502, with both all three.
			if(zakka >= i) {
				if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 500) < 2 ) {
					notEvo.add(i + 501);
				}
			}
		}
		
		
		// その他肉の利用可能領域指定
		zakka = 0;
		if(PrefDAO.hasZakka(mActivity, 5)) {
			zakka += 1;
		}
		if(PrefDAO.hasZakka(mActivity, 6)) {
			zakka += 1;
		}
		
		int max;
		int _id;
		// Zakka 5 and 6 open each meat row to 3, 4 or 5 slots, and the same count applies to tori,
		// buta and ushi.
		if(zakka == 2) {
			max = 5;
		}
		else if(zakka == 1) {
			max = 4;
		}
		else {
			max = 3;
		}
		
		for(int i = 0; i < max; i++) {
			if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 200) < 2) {
				notEvo.add( i + 201);
			}
			if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 300) < 2) {
				notEvo.add( i + 301);
			}
			if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 400) < 2) {
				notEvo.add( i + 401);
			}
		}
		
		// やさいの利用可能領域指定
		zakka = 0;
		if(PrefDAO.hasZakka(mActivity, 3)) {
			zakka += 1;
		}
		if(PrefDAO.hasZakka(mActivity, 4)) {
			zakka += 1;
		}

		// Zakka 3 and 4 open the yasai field in rows of five: 5, 10 or 15 slots.
		if(zakka == 2) {
			max = 15;
		}
		else if(zakka == 1) {
			max = 10;
		}
		else {
			max = 5;
		}

		for(int i = 0; i < max; i++) {
			if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 100) < 2) {
				notEvo.add(i + 101);
			}
		}
		
		// evoCountの数だけ、未成長のものをランダムに成長させる
		while(notEvo.size() > 0 && evoCount > 0) {
			
			Random r = new Random();
			// Each pass takes a uniformly random candidate and removes it, so no slot is grown
			// twice, and sets it straight to ready even from empty; the loop ends when the count
			// or the candidates run out, and any count left over is lost.
			int size = notEvo.size();
			int index = r.nextInt(size);
			int id = notEvo.get(index);
			int type = id / 100;
			notEvo.remove(index);
			
			evoCount--;
			PrefDAO.setSyokuzaiStatus(mActivity, id, 2);

			// ランダムに収穫アイテムを取得する
			int amount = 3;
			// Each slot gets 1 to 3 items, drawn now and read back by syukaku when it is
			// harvested.
			List<Integer> list = getItems(type, r.nextInt(amount) + 1);
			PrefDAO.setSyukakuItems(mActivity, id, list);
		}
		
		// アミの利用可能領域指定
		zakka = 0;
		if(PrefDAO.hasZakka(mActivity, 7)) {
			zakka += 1;
		}
		if(PrefDAO.hasZakka(mActivity, 8)) {
			zakka += 1;
		}
		
		// Every open ami shares the same ready-looking bitmap, whatever its stored status.
		Bitmap bm = mBitmapList.get(_drawable("syokuzai_touch_ami_2"));
		for(int i = 0; i < 3; i++) {
			if(zakka >= i) {
				_id = __("ami_" + String.valueOf(i + 1));
				v = (ImageView)mActivity.findViewById(_id);
				v.setImageBitmap(bm);
				// The three ami sit at x = 0, 195 and 390 on one row at y = 45.
				int _x = i * 195 + 0;
				Util.setImageSize(mActivity, v, 120 * 2 + 10, 65 * 2);
				Util.setPosition(mActivity, v, _x, 45);
				mImageViewList.add(v);
				
				mIdMap.add(i + 501);
			}
		}
		
		// その他肉の利用可能領域指定
		zakka = 0;
		if(PrefDAO.hasZakka(mActivity, 5)) {
			zakka += 1;
		}
		if(PrefDAO.hasZakka(mActivity, 6)) {
			zakka += 1;
		}
		
		if(zakka == 2) {
			max = 5;
		}
		else if(zakka == 1) {
			max = 4;
		}
		else {
			max = 3;
		}
		
		for(int i = 0; i < max; i++) {
			
			
			// Each open meat column adds one tori, one buta and one ushi id, so three open columns
			// give nine entries.
			mIdMap.add(i + 201);
			mIdMap.add(i + 301);
			mIdMap.add(i + 401);
			
			// 状態に応じて画像を設定する
			_id = Util.getId(mActivity, "tori_" + String.valueOf(i + 1), "id");
			v = (ImageView)mActivity.findViewById(_id);
			// A status of 0 or below sets no bitmap, so an empty slot keeps whatever image the
			// layout gave it.
			if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 200) == 1) {
				bm = mBitmapList.get(_drawable("syokuzai_touch_tori_1"));
				v.setImageBitmap(bm);
			}
			else if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 200) >= 2) {
				bm = mBitmapList.get(_drawable("syokuzai_touch_tori_2"));
				v.setImageBitmap(bm);
			}
			
			_id = Util.getId(mActivity, "buta_" + String.valueOf(i + 1), "id");
			v = (ImageView)mActivity.findViewById(_id);
			if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 300) == 1) {
				bm = mBitmapList.get(_drawable("syokuzai_touch_buta_1"));
				v.setImageBitmap(bm);
			}
			else if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 300) >= 2) {
				bm = mBitmapList.get(_drawable("syokuzai_touch_buta_2"));
				v.setImageBitmap(bm);
			}
			
			_id = Util.getId(mActivity, "ushi_" + String.valueOf(i + 1), "id");
			v = (ImageView)mActivity.findViewById(_id);
			if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 400) == 1) {
				bm = mBitmapList.get(_drawable("syokuzai_touch_ushi_1"));
				v.setImageBitmap(bm);
			}
			else if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 400) >= 2) {
				bm = mBitmapList.get(_drawable("syokuzai_touch_ushi_2"));
				v.setImageBitmap(bm);
			}
		}
		
		// やさいの利用可能領域指定
		zakka = 0;
		if(PrefDAO.hasZakka(mActivity, 3)) {
			zakka += 1;
		}
		if(PrefDAO.hasZakka(mActivity, 4)) {
			zakka += 1;
		}

		if(zakka == 2) {
			max = 15;
		}
		else if(zakka == 1) {
			max = 10;
		}
		else {
			max = 5;
		}

		for(int i = 0; i < max; i++) {
			
			
			mIdMap.add(i + 101);
			mIdMap.add(i + 101);
			
			// 状態に応じて画像を設定する
			_id = Util.getId(mActivity, "yasai_" + String.valueOf(i + 1), "id");
			v = (ImageView)mActivity.findViewById(_id);
			if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 100) == 1) {
				bm = mBitmapList.get(_drawable("syokuzai_touch_yasai_1"));
				v.setImageBitmap(bm);
			}
			else if(PrefDAO.getSyokuzaiStatus(mActivity, i + 1 + 100) >= 2) {
				bm = mBitmapList.get(_drawable("syokuzai_touch_yasai_2"));
				v.setImageBitmap(bm);
			}
		}
	}
	
	/**
	 * Picks one of the three ami at random each tick and plays the fish animation only if that
	 * slot is ready, so a tick may animate nothing.
	 */
	private void amiFishOnAnimation() {
		Random r = new Random();
		int id = r.nextInt(3) + 1 + 500;
		if(PrefDAO.getSyokuzaiStatus(mActivity, id) >= 2) {
			int _id = Util.getId(mActivity, "ami_" + String.valueOf(id - 500), "id");
			View v = mActivity.findViewById(_id);
			Animation anim = AnimationUtils.loadAnimation(mActivity, ___2("ami_fish_on", "anim"));
			v.startAnimation(anim);
		}
	}
	
	private void nikuAnimation() {
		Random r = new Random();
		
		// nextInt(3) == 1 holds one time in three.
		if(r.nextInt(3) == 1) {
		
			// Type 2 to 4 and index 1 to 5 are drawn whatever meat slots are open; a slot is
			// animated only if its stored status is above 0.
			int type = r.nextInt(3) + 2;
			int _id = r.nextInt(5) + 1;
			int id = type * 100 + _id;
			int status = PrefDAO.getSyokuzaiStatus(mActivity, id);
			
			if(status > 0) {
				int resid = 0;
				switch(type) {
				case 2:
					resid = Util.getId(mActivity, "tori_" + String.valueOf(_id), "id");
					break;
				case 3:
					resid = Util.getId(mActivity, "buta_" + String.valueOf(_id), "id");
					break;
				case 4:
					resid = Util.getId(mActivity, "ushi_" + String.valueOf(_id), "id");
					break;
				}
				View animV = mActivity.findViewById(resid);
				if(type == 2) {
					// 鳥はY方向のゆれ
					TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.ABSOLUTE,0, TranslateAnimation.ABSOLUTE,0, TranslateAnimation.ABSOLUTE,-2, TranslateAnimation.ABSOLUTE,0);
							        translate.setDuration(200);
							        translate.setRepeatCount(2);
							        translate.setFillAfter(false);
							        animV.startAnimation(translate);
				}
				else {
					
					Animation anim = AnimationUtils.loadAnimation(mActivity, ___2("niku_scale", "anim"));
					animV.startAnimation(anim);
				}
			}
		
		}
	}
	
	/**
	 * Starts growth in one slot when none is growing, then finishes that slot once
	 * SYUUKAKU_EVOLVE_TIME seconds have passed since its stored start time.
	 */
	private void checkEvo() {

		// 定数で決まった時間、進化が続く
		Random r = new Random();
		if(mEvoId == 0) {
			// evoIdが無い場合
			
			
			int size = mIdMap.size();
			// mIdMap always holds at least one ami, three of each meat and five yasai entries, so
			// size is never 0 here.
			int cursor = r.nextInt(size);
			int counter = 0;
			// Walks at most size entries from the random cursor, wrapping past the end and
			// skipping ready slots; if every entry is ready, mEvoId stays 0.
			while( counter++ < size) {
				
				int id = mIdMap.get(cursor);
				int status = PrefDAO.getSyokuzaiStatus(mActivity, id);
				if(status >= 2) {
					if(++cursor >= size) {
						cursor = 0;
					}
					continue;
				}
				// A slot already at status 1 keeps its image and skips evoStep1, but its start
				// time is reset below, so its growth starts over.
				if(status <= 0) {
					evoStep1(id);
				}

				mEvoId = id;
				
				PrefDAO.setSyokuzaiStartTime(mActivity, id, new Date().getTime());
				// ランダムに収穫アイテムを取得する
				
				int type = id / 100;
				int amount = 3;
				List<Integer> list = getItems(type, r.nextInt(amount) + 1);
				PrefDAO.setSyukakuItems(mActivity, id, list);
				
				// Keeping the last start time current limits the growth setupAvailableMap later
				// grants for time away.
				PrefDAO.setLastEvoStartTime(mActivity, new Date().getTime());
				
				
				break;
			}
			
			
		}
		
		// Also runs right after a slot is picked; the elapsed time is then near zero, so the slot
		// finishes on a later tick.
		if(mEvoId != 0) {
			
			// 現在進化中
			int evoTime = mActivity.getResources().getInteger(_integer("SYUUKAKU_EVOLVE_TIME"));
			
			long startTime = PrefDAO.getSyokuzaiStartTime(mActivity, mEvoId);
			long d = new Date().getTime() - startTime;
			int diffTime = (int)d;
			
			// With evoTime 30, the slot finishes on the first tick that comes more than 30000 ms
			// after its start.
			if(diffTime > evoTime * 1000) {
				evoStep2(mEvoId);
				mEvoId = 0;
			}
		}
	}
	
	/**
	 * Sets the growing image for yasai and meat slots and marks the slot as status 1; ami has no
	 * image case, so only its status changes.
	 */
	private void evoStep1(int id) {
		int _id = id % 100;
		int type = id / 100;
		int resid = 0;
		switch(type) {
		case 1:
			resid = Util.getId(mActivity, "yasai_" + String.valueOf(_id), "id");
			break;
		case 2:
			resid = Util.getId(mActivity, "tori_" + String.valueOf(_id), "id");
			break;
		case 3:
			resid = Util.getId(mActivity, "buta_" + String.valueOf(_id), "id");
			break;
		case 4:
			resid = Util.getId(mActivity, "ushi_" + String.valueOf(_id), "id");
			break;
		case 5:
			resid = Util.getId(mActivity, "ami_" + String.valueOf(_id), "id");
			break;
		}
		
		ImageView v = (ImageView)mActivity.findViewById(resid);
		
		// 画像を変更して、アニメーションを再生
		Bitmap bm;
		Animation anim;
		switch(type) {
		case 1:
			bm = mBitmapList.get(_drawable("syokuzai_touch_yasai_1"));
			v.setImageBitmap(bm);
			anim = AnimationUtils.loadAnimation(mActivity, ___2("yasai_hatsuga", "anim"));
			v.startAnimation(anim);
			break;
		case 2:
			bm = mBitmapList.get(_drawable("syokuzai_touch_tori_1"));
			v.setImageBitmap(bm);
			anim = AnimationUtils.loadAnimation(mActivity, ___2("syukakubutsu_seityou_after", "anim"));
			v.startAnimation(anim);
			break;
		case 3:
			bm = mBitmapList.get(_drawable("syokuzai_touch_buta_1"));
			v.setImageBitmap(bm);
			anim = AnimationUtils.loadAnimation(mActivity, ___2("syukakubutsu_seityou_after", "anim"));
			v.startAnimation(anim);
			break;
		case 4:
			bm = mBitmapList.get(_drawable("syokuzai_touch_ushi_1"));
			v.setImageBitmap(bm);
			anim = AnimationUtils.loadAnimation(mActivity, ___2("syukakubutsu_seityou_after", "anim"));
			v.startAnimation(anim);
			break;
		}
		
		PrefDAO.setSyokuzaiStatus(mActivity, id, 1);
	}
	
	/**
	 * Makes a slot ready; for yasai and meat this means playing the before animation, swapping in
	 * the stage-2 bitmap and then playing the after animation.
	 */
	private void evoStep2(int id) {
		int _id = id % 100;
		int type = id / 100;
		int resid = 0;
		switch(type) {
		case 1:
			resid = Util.getId(mActivity, "yasai_" + String.valueOf(_id), "id");
			break;
		case 2:
			resid = Util.getId(mActivity, "tori_" + String.valueOf(_id), "id");
			break;
		case 3:
			resid = Util.getId(mActivity, "buta_" + String.valueOf(_id), "id");
			break;
		case 4:
			resid = Util.getId(mActivity, "ushi_" + String.valueOf(_id), "id");
			break;
		default:
			resid = Util.getId(mActivity, "ami_" + String.valueOf(_id), "id");
			break;
		}
		ImageView v = (ImageView)mActivity.findViewById(resid);
		
		// アニメ再生 → 画像変更 → アニメ再生
		Animation anim;
		// Non-ami slots become status 2 only in onAnimationEnd, so a touch during the animation
		// still fails the ready check; ami becomes ready at once.
		if(type != 5) {
			anim = AnimationUtils.loadAnimation(mActivity, ___2("syukakubutsu_seityou_before", "anim"));
			final int i = resid;
			anim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					ImageView _v = (ImageView)mActivity.findViewById(i);
							
							Bitmap bm;
							switch(type) {
							case 1:
								bm = mBitmapList.get(_drawable("syokuzai_touch_yasai_2"));
								break;
							case 2:
								bm = mBitmapList.get(_drawable("syokuzai_touch_tori_2"));
								break;
							case 3:
								bm = mBitmapList.get(_drawable("syokuzai_touch_buta_2"));
								break;
							default:
								bm = mBitmapList.get(_drawable("syokuzai_touch_ushi_2"));
								break;
							}
							_v.setImageBitmap(bm);
							
							Animation anim = AnimationUtils.loadAnimation(mActivity, ___2("syukakubutsu_seityou_after", "anim"));
							_v.startAnimation(anim);
							
							// type * 100 + _id rebuilds the same id that was passed in.
							PrefDAO.setSyokuzaiStatus(mActivity, type * 100 + _id, 2);
				}
			});

			
			v.startAnimation(anim);
		}
		else {
			PrefDAO.setSyokuzaiStatus(mActivity, id, 2);
		}
	}
	/**
	 * Rect.contains treats right and bottom as outside and is false for an empty rectangle, so a
	 * view with zero size is never hit.
	 */
	private boolean isHit(View v, int x, int y) {
		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		
		Rect r = new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());

		return r.contains(x, y);
	}
	
	/**
	 * 指定されたタイプから、ランダムで利用可能な中からランダムに値を返す
	 * インターフェース
	 * 任意のタイミングでこれを呼び出す。初回はデータ作成。
	 */
	private List<Integer> getItems(int type, int amount) {
		// Draws amount ids with replacement from the weighted list, so one item can appear more
		// than once; with freq [101, 101, 101, 102], each draw gives 101 three times in four.
		List<Integer> item = new ArrayList<Integer>();
		
		// 頻度リスト取得
		
		List<Integer> freq = getFreq(type);

		// ランダムのリストから指定された数だけ取得する
		Random r = new Random();
		for(int i = 0; i < amount; i++) {
			int size = freq.size();
			// The weighted list for the type must not be empty, or nextInt(0) throws
			// IllegalArgumentException.
			int rnd = r.nextInt(size);
			item.add(freq.get(rnd));
		}
		
		return item;
	}

	
	
	// キャッシュ
	private SparseArray<List<Integer>> _list = null;
	/**
	 * Built once on the first call: every available id from SyokuzaiCSV is sorted into five
	 * per-type lists, which later calls reuse.
	 */
	private List<Integer> getList(int type) {
		// 読み込んで、テーブルに格納
		
		if(_list == null) {

			// キャッシュされていないのでCSVから作成

			_list = new SparseArray<List<Integer>>(5);
			List<Integer> all = SyokuzaiCSV.getInstance(mActivity).getAllAvailableId(mActivity);
			List<Integer> yasai = new ArrayList<Integer>();
			List<Integer> tori = new ArrayList<Integer>();
			List<Integer> buta = new ArrayList<Integer>();
			List<Integer> ushi = new ArrayList<Integer>();
			List<Integer> ami = new ArrayList<Integer>();
			
			
			int size = all.size();
			for(int i = 0; i < size; i++) {
				int sid = all.get(i);
				int _type = SyokuzaiCSV.getInstance(mActivity).getType(sid);
				// A type of -1 from the CSV falls back to the id's hundreds digit, so 203 counts
				// as type 2.
				if(_type == - 1) {
					_type = sid / 100;
				}
				// Types outside 1 to 5 fit no list and are dropped.
				switch(_type) {
				case 1:
					yasai.add(sid);
					break;
				case 2:
					tori.add(sid);
					break;
				case 3:
					buta.add(sid);
					break;
				case 4:
					ushi.add(sid);
					break;
				case 5:
					ami.add(sid);
					break;
				}
			}
			_list.put(1, yasai);
			_list.put(2, tori);
			_list.put(3, buta);
			_list.put(4, ushi);
			_list.put(5, ami);
		}
		
		// An unknown type gets a fresh empty list that is not stored in the cache.
		return _list.get(type, new ArrayList<Integer>());
	}
	

	
	
	// キャッシュテーブル
	private SparseArray<List<Integer>> _freq = null;
	/**
	 * Builds, once, a list per type in which each id appears as often as its frequency weight, so
	 * a uniform pick from it follows those weights.
	 */
	private List<Integer> getFreq(int type) {
		// 頻度リストをキャッシュより取得する
		
		if(_freq == null) {
			// 作成する
			_freq = new SparseArray<List<Integer>>(5);
			
			FrequencyCSV csv = FrequencyCSV.getInstance(mActivity);
			
			// タイプごとでループ
			for(int i = 1; i <= 5; i++) {
				List<Integer> list = getList(i);
				// 種類ごとのリスト
				
				// フラットリスト
				List<Integer> _flist = new ArrayList<Integer>();
				
				// フラット化
				for(int j = 0; j < list.size(); j++) {
					int id = list.get(j);
					SyokuzaiCSV._Syokuzai s = SyokuzaiCSV.getInstance(mActivity).get(id);
					// The CSV maps an item's kakuritsu to a count; a count of 3 adds the id three
					// times, and 0 or below leaves it out entirely.
					int f = csv.get(s.getKakuritsu());
					for(int k = 0; k < f; k++) {
						_flist.add(id);
					}
				}
				
				_freq.put(i, _flist);
			}
			
		}

		// 発生頻度を反映したリスト
		return _freq.get(type, new ArrayList<Integer>());
	}
	
	private Bitmap getSyokuzaiBitmap(int id) {
		int resid = Util.getDrawableId(mActivity, "syokuzai_item_" + String.valueOf(id));
		
		// Item icons are decoded only when first needed and then kept in mBitmapList under their
		// resource id, so later harvests reuse them.
		Bitmap bm = mBitmapList.get(resid, null);
		
		if(bm == null) {
			Resources res = mActivity.getResources();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes the icon at reduced resolution, since it is shown at only 70 by 70.
			opts.inSampleSize = 3;
			bm = BitmapFactory.decodeResource(res, resid, opts);
			
			// キャッシュに追加
			mBitmapList.put(resid, bm);
		}
		
		return bm;
	}

	/**
	 * Harvests one ready slot: sets it back to empty, plays its harvest animation, credits the
	 * items drawn when it began growing and shows them floating away.
	 */
	private void syukaku(int syokuzaiId, final ImageView v) {
		sGetAmount++;
		int type = syokuzaiId / 100;
		
		// 再度、収穫不可能に
		PrefDAO.setSyokuzaiStartTime(mActivity, syokuzaiId, 0);
		// Marking the slot empty before any animation makes further touches fail the ready check,
		// and it lets checkEvo pick the slot again.
		PrefDAO.setSyokuzaiStatus(mActivity, syokuzaiId, 0);
		
		int animId = 0;
		switch(type) {
		case 1:
			animId = ___2("yasai_syukaku", "anim");
			break;
		case 2:
		case 3:
		case 4:
			animId = ___2("niku_syukaku", "anim");
			break;
		}
		
		// Ami play no harvest animation and keep their image; other slots are cleared when the
		// animation ends.
		if(type != 5) {
			Animation anim = AnimationUtils.loadAnimation(mActivity, animId);
			anim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// 非表示に

					v.setImageDrawable(null);
				}
			});
			v.startAnimation(anim);
		}

		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		
		// These are the items chosen by setupAvailableMap or checkEvo when the slot began growing.
		List<Integer> items = PrefDAO.getSyukakuItems(mActivity, syokuzaiId);
		int size = items.size();
		int[] xpos = new int[size];
		
		
		int[] location = new int[2];
		mContainer.getLocationOnScreen(location);
		// 設置する
		
		switch(size) {
		// Spreads the icons across the width left over after one icon: with a 200 px view and a 70
		// px icon, the free width is 130, so the icons sit at +65 alone, or at +26 and +104 as a
		// pair (130 / 5 * 4), with +65 added for three.
		case 1:
			xpos[0] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 2;
			break;
		case 2:
			xpos[0] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 1;
			xpos[1] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 4;
			break;
		case 3:
			xpos[0] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 1;
			xpos[1] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 2;
			xpos[2] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 4;
			break;
		}
		
		
		// 未取得のものを収穫したか判定
		for(int i = 0; i < size; i++) {
			int id = items.get(i);
			// An amount of -1 marks an item never obtained, and such an item switches the harvest
			// button to its new image.
			if(PrefDAO.getSyokuzaiAmount(mActivity, id) == -1) {
				
				// 未取得のものアリ＞収穫ボタン画像を変える
				Bitmap bm = mBitmapList.get(_drawable("syokuzai_btn_syukakubutsu_new"));
				ImageView syukakuButton = (ImageView)mActivity.findViewById(__("syukaku_button"));
		        syukakuButton.setImageBitmap(bm);
			}
		}
		
		// 最新の収穫リストに追加
		PrefDAO.addLatestSyukakuList(mActivity, items);

		for(int i = 0; i < size; i++) {
			final int id = items.get(i);

			// ImageViewを動的に生成する
			Bitmap bm = getSyokuzaiBitmap(id);

			// タグ生成
			final String tag = "syukakubutsu" + String.valueOf(new Date().getTime()) + String.valueOf(i);
			// The tag joins the current time in milliseconds with the loop index, so the delayed
			// removal finds exactly this icon.
			final ImageView syukakubutsu = new ImageView(mActivity);
			syukakubutsu.setTag(tag);
			mContainer.addView(syukakubutsu);
			
			syukakubutsu.setImageBitmap(bm);
			int x = Util.getX(mActivity, xpos[i]);
			int y;
			
			// ３個で出すときは真ん中のが上に移動
			if(size == 3 && i == 1) {
				// In a row of three, the middle icon starts 30 higher than the other two.
				y = Util.getY(mActivity, pos[1] - location[1] - 10);
			}
			else {
				y = Util.getY(mActivity, pos[1] - location[1] + 20);
			}
			Util.setImageSize(mActivity, syukakubutsu, 70, 70);
			Util.setPosition(mActivity, syukakubutsu, x, y);
			
			// Ami icons drift 40 down and all others 40 up, over the 800 ms set below.
			TranslateAnimation move = new TranslateAnimation(TranslateAnimation.ABSOLUTE,0, TranslateAnimation.ABSOLUTE,0, TranslateAnimation.ABSOLUTE,0, TranslateAnimation.ABSOLUTE,type == 5 ? 40 : -40);
			
	        move.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation arg0) {
					
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// The removal is posted so it runs after the animation callback returns; the
					// null check on mContainer and the catch cover an icon that ends after the
					// screen is torn down.
					mHandler.post(new Runnable(){
						public void run() {
							try {
							if(mContainer != null) {
								// タグで生成した画像を探して破棄する
								ImageView v = (ImageView) mContainer.findViewWithTag(tag);
								if(v != null) {
									v.setImageDrawable(null);
									mContainer.removeView(v);
								}
							}
							}catch(Exception e) {
							}
						}
					});
				}
	        });
	        
	        move.setDuration(800);
	        syukakubutsu.startAnimation(move);
			
			int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
			// max(amount, 0) turns the never-obtained -1 into 0, so a first harvest stores 1 and a
			// stored 4 becomes 5.
			PrefDAO.setSyokuzaiAmount(mActivity, id, Math.max(amount, 0) + 1);
		}
	}
}
