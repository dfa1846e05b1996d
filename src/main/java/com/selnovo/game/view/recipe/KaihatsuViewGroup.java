/*
 * Runs the bento development screen, where the player fills up to three ingredient slots and then
 * picks one of six cooking methods. All four steps (slots, ingredient list, cooking choice and
 * result) live in one inflated layout. changeToView shows only the current scene's container, and
 * the ingredient list is the only child view it creates. mSelected keeps the chosen IDs across
 * scenes, and mSlot tells pick which slot to fill. tryRecipe spends one of each chosen ingredient,
 * then compares the sorted choice with every product's sorted recipe.
 */
package com.selnovo.game.view.recipe;

import add.xnos._XnosOverlayView;
import add.xnos.util.TutorialView;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.listview.SyokuzaiListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * 駅弁の開発画面 (レシピ画面の前面)
 * 食材を3つまで選び、調理法を選ぶ。選んだ食材と調理法が駅弁のレシピと同じなら、その駅弁ができる。
 * 試すたびに選んだ食材を1つずつ使う
 */
public final class KaihatsuViewGroup extends ViewGroupBase {

	public static final int SCENE_SYOKUZAI = 10;
	public static final int SCENE_SYOKUZAI_LIST = 20;
	public static final int SCENE_CHOURI = 30;
	public static final int SCENE_RESULT = 40;

	/**
	 * Left x of the three slot columns. The six cooking buttons reuse these values by column (i %
	 * 3), shifted 15 to the left.
	 */
	private static final int[] SLOT_X = {40, 250, 450};

	/**
	 * Sound for each cooking method, indexed by method number minus one, so the order must follow
	 * chouri_1 to chouri_6.
	 */
	private static final Sound[] CHOURI_SOUNDS = {
		Sound.cookSonomama, Sound.cookCollaboRice, Sound.cookYakuItameru, Sound.cookNikomu, Sound.cookAgeru, Sound.cookMusu,
	};

	/** 枠ごとに選んだ食材 (0 は空き) */
	private final int[] mSelected = new int[3];
	/**
	 * Slot index, 0 to 2, that the next pick fills. It is set when a slot is tapped.
	 */
	private int mSlot;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		// The whole screen is inflated once here, and later scene changes only hide and show parts
		// of it.
		View.inflate(act, _layout("recipe_kaihatsu"), container);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and no alpha channel. These options are passed for
		// the full-screen background, the cooking buttons and the close bar.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		ImageView background = (ImageView)act.findViewById(__("background_kaihatsu"));
		background.setImageBitmap(Util.setBitmapSize(act, decode("syokuzai_bg_syokuzai", opt), 640, 960));
		mImageViewList.add(background);

		View title = act.findViewById(__("title_kaihatsu"));
		Util.setImageSize(act, title, 600, 80);
		Util.setPosition(act, title, 20, 60);

		for (int i = 0; i < 3; i++) {
			final int slot = i;
			ImageView v = (ImageView)act.findViewById(__("slot_" + (i + 1)));
			mImageViewList.add(v);
			Util.setImageSize(act, v, 150, 150);
			Util.setPosition(act, v, SLOT_X[i], 180);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Sound.buttonTouch.start();
					mSlot = slot;
					changeToView(SCENE_SYOKUZAI_LIST, null);
				}
			});
			View label = act.findViewById(__("slot_label_" + (i + 1)));
			Util.setImageSize(act, label, 190, 50);
			Util.setPosition(act, label, SLOT_X[i] - 20, 340);
		}
		// Decodes the empty-slot image into the cache only. setupSlots reads it straight from
		// mBitmapList, so this call must come before the first changeToView.
		decode("recipe_btn_slot", null);

		ImageView next = (ImageView)act.findViewById(__("next_step_button"));
		next.setImageBitmap(decode("recipe_btn_step2", null));
		mImageViewList.add(next);
		Util.setImageSize(act, next, 400, 100);
		Util.setPosition(act, next, 120, 450);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Step two needs at least one filled slot, and getSelected skips empty (zero)
				// slots.
				if (getSelected().isEmpty()) {
					Sound.closeTouch.start();
					showMessage(_string("MSG_SELECT_SYOKUZAI"));
				} else {
					Sound.buttonTouch.start();
					changeToView(SCENE_CHOURI, null);
				}
			}
		});

		for (int i = 0; i < 6; i++) {
			final int chouri = i + 1;
			ImageView v = (ImageView)act.findViewById(__("chouri_" + chouri));
			v.setImageBitmap(decode("ekiben_header_chouri" + chouri, opt));
			mImageViewList.add(v);
			Util.setImageSize(act, v, 180, 180);
			// Lays the six buttons in two rows of three. For example, i = 4 gives column 1, so x =
			// 250 - 15 = 235 and y = 440.
			Util.setPosition(act, v, SLOT_X[i % 3] - 15, i < 3 ? 220 : 440);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CHOURI_SOUNDS[chouri - 1].start();
					tryRecipe(chouri);
				}
			});
		}

		ImageView result = (ImageView)act.findViewById(__("result_background"));
		mImageViewList.add(result);
		Util.setImageSize(act, result, 600, 500);
		Util.setPosition(act, result, 20, 160);
		ImageView icon = (ImageView)act.findViewById(__("result_icon"));
		mImageViewList.add(icon);
		Util.setImageSize(act, icon, 300, 204);
		Util.setPosition(act, icon, 170, 260);
		View resultLabel = act.findViewById(__("result_label"));
		Util.setImageSize(act, resultLabel, 560, 80);
		Util.setPosition(act, resultLabel, 40, 490);

		View list = act.findViewById(__("container_kaihatsu_list"));
		Util.setImageSize(act, list, 640, 788);

		ImageView close = (ImageView)act.findViewById(__("close_kaihatsu_button"));
		close.setImageBitmap(Util.setBitmapSize(act, decode("recipe_btn_close", opt), 640, 80));
		mImageViewList.add(close);
		Util.setPosition(act, close, 0, 788);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				// Close backs out one level: from the ingredient list to the slots, and from any
				// other scene out to the parent's recipe-by-station view.
				if (mCurrentScene == SCENE_SYOKUZAI_LIST) {
					changeToView(SCENE_SYOKUZAI, null);
				} else {
					_XnosOverlayView.setScene(TutorialView.SCENE_START_RECIPE);
					mParent.changeToView(RecipeViewGroup.SCENE_RECIPE_BY_STATION, KaihatsuViewGroup.this);
				}
			}
		});

		// Starts on the slot scene, which also draws the slot images for the first time.
		changeToView(SCENE_SYOKUZAI, null);
		_XnosOverlayView.setScene(TutorialView.SCENE_START_KAIHATSU);
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		show("container_kaihatsu_syokuzai", scene == SCENE_SYOKUZAI);
		show("container_kaihatsu_list", scene == SCENE_SYOKUZAI_LIST);
		show("container_kaihatsu_chouri", scene == SCENE_CHOURI);
		show("container_kaihatsu_result", scene == SCENE_RESULT);
		TextView title = (TextView)mActivity.findViewById(__("title_kaihatsu"));
		// Only the cooking scene has its own title, and every other scene shows the ingredient
		// prompt.
		title.setText(_string(scene == SCENE_CHOURI ? "MSG_SELECT_CHOURI" : "MSG_SELECT_SYOKUZAI"));

		switch (scene) {
		case SCENE_SYOKUZAI:
			setupSlots();
			break;
		case SCENE_SYOKUZAI_LIST:
			SyokuzaiListView list = new SyokuzaiListView();
			list.setListType(1);
			list.setOnListViewClickListener(new IListViewClickListener() {
				@Override
				public void onClickListView(View view, Object data) {
					// The list hands back the tapped ingredient ID as an Integer.
					pick((Integer)data);
				}
			});
			mFrontView = list;
			list.setup(mActivity, this, getChildContainer());
			break;
		case SCENE_CHOURI:
			_XnosOverlayView.setScene(TutorialView.SCENE_SELECT_TYOURI);
			break;
		}
		mCurrentScene = scene;
	}

	/**
	 * 一覧で選んだ食材を枠に入れる (持っていない食材は選べない、同じ食材は一つの枠だけ)
	 */
	private void pick(int id) {
		// An ingredient with no stock cannot go in a slot, and the slot keeps what it had.
		if (PrefDAO.getSyokuzaiAmount(mActivity, id) <= 0) {
			Sound.closeTouch.start();
			showMessage(_string("MSG_SYOKUZAI_NOT_ENOUGH"));
			return;
		}
		Sound.buttonTouch.start();
		// Clears the ID from any slot that already holds it, so one ingredient fills at most one
		// slot. Moving an ingredient from slot 0 to slot 2 leaves slot 0 empty.
		for (int i = 0; i < 3; i++) {
			if (mSelected[i] == id) mSelected[i] = 0;
		}
		mSelected[mSlot] = id;
		changeToView(SCENE_SYOKUZAI, null);
	}

	/**
	 * Returns the filled slot IDs in ascending order, so slot placement does not matter. For
	 * example, slots {7, 0, 3} give [3, 7].
	 */
	private List<Integer> getSelected() {
		List<Integer> list = new ArrayList<Integer>();
		for (int id : mSelected) {
			if (id != 0) list.add(id);
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * 選んだ食材と調理法で作ってみる
	 */
	private void tryRecipe(int chouri) {
		List<Integer> selected = getSelected();
		// All chosen ingredients are checked before any is spent, so a shortage spends nothing.
		// This also stops a repeat try after an earlier try used up the last unit.
		for (int id : selected) {
			if (PrefDAO.getSyokuzaiAmount(mActivity, id) <= 0) {
				showMessage(_string("MSG_SYOKUZAI_NOT_ENOUGH"));
				return;
			}
		}
		// One unit of each chosen ingredient is spent whether or not the attempt succeeds.
		for (int id : selected) {
			PrefDAO.setSyokuzaiAmount(mActivity, id, PrefDAO.getSyokuzaiAmount(mActivity, id) - 1);
		}

		ProductCSV._Product made = null;
		SparseArray<ProductCSV._Product> all = ProductCSV.getInstance(mActivity).getAll();
		// Stops at the first product whose cooking method and sorted ingredient list both match.
		// For example, a recipe of [5, 2] with method 3 matches slots {5, 0, 2} tried with method
		// 3. The recipe is copied before sorting, so the product's own list stays as it was.
		for (int i = 0; i < all.size() && made == null; i++) {
			ProductCSV._Product p = all.valueAt(i);
			List<Integer> recipe = new ArrayList<Integer>(p.getRecipeSyokuzai());
			Collections.sort(recipe);
			if (p.getRecipeCook() == chouri && recipe.equals(selected)) made = p;
		}

		ImageView result = (ImageView)mActivity.findViewById(__("result_background"));
		ImageView icon = (ImageView)mActivity.findViewById(__("result_icon"));
		TextView label = (TextView)mActivity.findViewById(__("result_label"));
		// The views above are found before the switch and filled after it, which works because
		// changeToView only toggles visibility.
		changeToView(SCENE_RESULT, null);
		if (made != null) {
			// Success marks the bento as created, and the not-yet-developed recipe tab filters on
			// that flag.
			PrefDAO.setEkibenCreated(mActivity, made.getId(), true);
			result.setImageBitmap(decode("recipe_bg_seikou", null));
			icon.setImageBitmap(decode("ekiben_item_ekiben_" + made.getId(), null));
			label.setText(made.getName());
			_XnosOverlayView.setTweetId(made.getId());
			_XnosOverlayView.setScene(TutorialView.SCENE_KAIHATSU_SUCCESS);
		} else {
			result.setImageBitmap(decode("recipe_bg_shippai", null));
			// Failure clears the icon so that no earlier bento image remains.
			icon.setImageDrawable(null);
			label.setText(_string("MSG_KAIHATSU_FAILED"));
			_XnosOverlayView.setScene(TutorialView.SCENE_KAIHATSU_FAILED);
		}
	}

	/**
	 * Empty slots show the shared empty-slot image with a blank label. Filled slots show the
	 * ingredient's image and name.
	 */
	private void setupSlots() {
		for (int i = 0; i < 3; i++) {
			ImageView v = (ImageView)mActivity.findViewById(__("slot_" + (i + 1)));
			TextView label = (TextView)mActivity.findViewById(__("slot_label_" + (i + 1)));
			if (mSelected[i] == 0) {
				v.setImageBitmap(mBitmapList.get(_drawable("recipe_btn_slot")));
				label.setText("");
			} else {
				v.setImageBitmap(decode("syokuzai_item_" + mSelected[i], null));
				label.setText(SyokuzaiCSV.getInstance(mActivity).getName(mSelected[i]));
			}
		}
	}

	/**
	 * 画像を読み込む (読み込んだ画像は使い回す)
	 */
	private Bitmap decode(String name, BitmapFactory.Options opt) {
		// Caches by drawable ID, so opt only matters on the first decode of a name. Later calls
		// return the cached bitmap whatever options they pass.
		int id = _drawable(name);
		Bitmap bm = mBitmapList.get(id);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(mActivity.getResources(), id, opt);
			mBitmapList.put(id, bm);
		}
		return bm;
	}

	private void show(String name, boolean visible) {
		mActivity.findViewById(__(name)).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void showMessage(int stringId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(stringId);
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

	@Override
	public ViewGroup getChildContainer() {
		return (ViewGroup)mActivity.findViewById(__("container_kaihatsu_list"));
	}
}
