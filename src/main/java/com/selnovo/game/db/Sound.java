/*
 * Holds one Sound object per effect: a raw resource name plus the id that SoundPool returned when
 * it loaded that resource. init builds one shared SoundPool, loads every effect listed in ALL and
 * only then publishes the pool to sPool. So start plays nothing if called before init or for an
 * effect whose load failed. A new effect must also be added to ALL, or it is never loaded.
 */
package com.selnovo.game.db;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import jp.myem.lib.Util;

/**
 * 効果音
 * init で raw の音を読み込み、start で鳴らす(読み込めない音は鳴らさない)
 */
public final class Sound {

	public static final Sound naviButtonTouch = new Sound("se_navi_button_touch");
	public static final Sound buttonTouch = new Sound("se_button_touch");
	public static final Sound closeTouch = new Sound("se_close_touch");
	public static final Sound shopEnter = new Sound("se_shop_enter");
	public static final Sound itemBuy = new Sound("se_item_buy");
	public static final Sound ekibenSold = new Sound("se_ekiben_sold");
	public static final Sound cookSonomama = new Sound("se_cook_sonomama");
	public static final Sound cookCollaboRice = new Sound("se_cook_collabo_rice");
	public static final Sound cookYakuItameru = new Sound("se_cook_yaku_itameru");
	public static final Sound cookNikomu = new Sound("se_cook_nikomu");
	public static final Sound cookAgeru = new Sound("se_cook_ageru");
	public static final Sound cookMusu = new Sound("se_cook_musu");
	public static final Sound yasaiPicked = new Sound("se_yasai_picked");
	public static final Sound toriPicked = new Sound("se_tori_picked");
	public static final Sound butaPicked = new Sound("se_buta_picked");
	public static final Sound ushiPicked = new Sound("se_ushi_picked");
	public static final Sound sakanaPicked = new Sound("se_sakana_picked");

	private static final Sound[] ALL = {
		naviButtonTouch, buttonTouch, closeTouch, shopEnter, itemBuy, ekibenSold,
		cookSonomama, cookCollaboRice, cookYakuItameru, cookNikomu, cookAgeru, cookMusu,
		yasaiPicked, toriPicked, butaPicked, ushiPicked, sakanaPicked,
	};

	private static SoundPool sPool;

	private final String mName;
	/**
	 * 0 means the sound was not loaded, and start skips it.
	 */
	private int mSoundId;

	private Sound(String name) {
		mName = name;
	}

	public static synchronized void init(Context ctx) {
		// Later calls return at once, so the sounds are loaded only once while sPool is set.
		if (sPool != null) return;
		AudioAttributes attr = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		// At most 4 effects can play at the same time.
		SoundPool pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attr).build();
		for (Sound s : ALL) {
			try {
				// Loads with priority 1; any exception, for example from the resource lookup,
				// leaves this sound at 0.
				s.mSoundId = pool.load(ctx, Util.getId(ctx, s.mName, "raw"), 1);
			} catch (Exception e) {
				s.mSoundId = 0;
			}
		}
		// Assigned last, so start cannot see the pool before every load has been started.
		sPool = pool;
	}

	public void start() {
		try {
			if (sPool != null && mSoundId != 0) {
				// Full volume on both channels, priority 1, no loop (0) and normal rate 1.0.
				// Errors are swallowed so playing a sound never throws to the caller.
				sPool.play(mSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
			}
		} catch (Exception e) {
		}
	}
}
