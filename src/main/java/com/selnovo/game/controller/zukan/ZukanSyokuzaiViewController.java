/*
 * Shows a paged picture book of ingredients, with nine slots per page over nine pages; mIdMap
 * decides which ingredient id sits in each slot. setupCurrentPage takes the row for the page,
 * fills each icon and its name and number labels, and stores the id in the icon's tag. The icon
 * click handler reads that tag and opens a popup when the stored amount is not -1. Next and prev
 * fade the child container out, switch pages when the fade ends and fade it back in. Decoded
 * bitmaps are kept in the view's bitmap list.
 */
package com.selnovo.game.controller.zukan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.popup.SyokuzaiPopup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class ZukanSyokuzaiViewController extends ControllerBase{

	/**
	 * Pages run from 1 to 9 and wrap; the page number also selects a row of mIdMap, which has nine
	 * rows.
	 */
	private final int mMaxPage = 9;
	private int mCurrentPage;
	/**
	 * Each row is one page, with nine ids in slot order. -1 marks an empty slot, and the last page
	 * holds only three ingredients.
	 */
	private int mIdMap[][] = {
	    	{101, 102, 103, 104, 105, 106, 107, 108, 109},
	    	{110, 111, 112, 113, 114, 115, 116, 117, 118},
	    	{119, 120, 121, 122, 123, 124, 125, 126, 127},
	    	{128, 129, 130, 131, 132, 133, 134, 201, 202},
	    	{203, 204, 205, 301, 302, 303, 304, 305, 306},
	    	{401, 402, 403, 404, 405, 406, 501, 502, 503},
	    	{504, 505, 506, 507, 508, 509, 510, 511, 512},
	    	{513, 514, 515, 516, 517, 518, 519, 520, 521},
	    	{522, 523, 524,  -1,  -1,  -1,  -1,  -1,  -1},
		};

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupSyokuzaiIconsListener();
		setupNextButton();
		setupPrevButton();
		setupCurrentPage(1);
	}

	public void destroy() {
		releaseSyokuzaiIconsListener();
		releaseNextButton();
		releasePrevButton();

		super.destroy();
	}

	private void setupSyokuzaiIconsListener() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Slot ids are (j+1)*10+(i+1), giving 11 to 13, 21 to 23 and 31 to 33.
				int id = (j + 1) * 10 + (i + 1);
				String name = "icon_" + String.valueOf(id);
				int key = __(name);
				View v = mActivity.findViewById(key);
				v.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						onClickIcon(v);
					}
				});
			}
		}
	}

	private void releaseSyokuzaiIconsListener() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				int id = (j + 1) * 10 + (i + 1);
				String name = "icon_" + String.valueOf(id);
				int key = __(name);
				View v = mActivity.findViewById(key);
				if (v != null) {
					try {
						v.setOnClickListener(null);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private void onClickIcon(View v) {
		int syokuzaiId = ((Integer)v.getTag()).intValue();
		// An amount of -1 counts as not obtained, and then there is no sound and no popup.
		boolean created = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId) != -1;
		if (created) {
			Sound.buttonTouch.start();
			int id = __("container_popup");
			RelativeLayout container = (RelativeLayout)mActivity.findViewById(id);
			SyokuzaiPopup popup = new SyokuzaiPopup();
			popup.syokuzaiId = syokuzaiId;
			popup.setup(mActivity, mParent, container);
		}
	}

	private void setupNextButton() {
		int id = __("next_button");
		View v = mActivity.findViewById(id);
		v.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Sound.buttonTouch.start();
				// The page switch waits for the fade-out to end, so the content changes while the
				// container is faded out.
				Animation anim = AnimationUtils.loadAnimation(mActivity, ___2("fade_out", "anim"));
				anim.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation a) {}
					public void onAnimationRepeat(Animation a) {}
					public void onAnimationEnd(Animation a) {
						// From page 9 this asks for 10, which setupCurrentPage wraps to 1.
						setupCurrentPage(mCurrentPage+1);
						Animation anim = AnimationUtils.loadAnimation(mActivity, ___2("fade_in", "anim"));
						mParent.getChildContainer().startAnimation(anim);
					}
				});
				mParent.getChildContainer().startAnimation(anim);
			}
		});
	}

	private void releaseNextButton() {
		int id = __("next_button");
		View v = mActivity.findViewById(id);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}

	private void setupPrevButton() {
		int id = __("prev_button");
		View v = mActivity.findViewById(id);
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				Animation anim = AnimationUtils.loadAnimation(mActivity, ___2("fade_out", "anim"));
				anim.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation a) {}
					public void onAnimationRepeat(Animation a) {}
					public void onAnimationEnd(Animation a) {
						// From page 1 this asks for 0, which setupCurrentPage wraps to 9.
						setupCurrentPage(mCurrentPage - 1);
						Animation anim = AnimationUtils.loadAnimation(mActivity, ___2("fade_in", "anim"));
						mParent.getChildContainer().startAnimation(anim);
					}
				});
				mParent.getChildContainer().startAnimation(anim);
			}
		});
	}

	private void releasePrevButton() {
		int id = __("prev_button");
		View v = mActivity.findViewById(id);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}

	private void setupCurrentPage(int page) {
		// The wrap keeps page - 1 between 0 and 8, the valid row indexes of mIdMap.
		if (page < 1) {
			page = mMaxPage;
		} else if (page > mMaxPage) {
			page = 1;
		}
		int si = 0;
		// The loop runs rows outside and columns inside, so si 1 to 9 matches slots 11, 12, 13, 21
		// through 33 and indexes the page's row. On page 4, slot 33 (si 9) gets 202.
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++) {
				si++;
				int syokuzaiId = mIdMap[page - 1][si - 1];
				int id = (j + 1) * 10 + (i + 1);
				String name = "icon_" + String.valueOf(id);
				int key = __(name);
				ImageView v = (ImageView)mActivity.findViewById(key);
				String labelName = "item_label_" + String.valueOf(id);
				TextView itemLabel = (TextView)mActivity.findViewById(__(labelName));
				labelName = "number_label_" + String.valueOf(id);
				TextView noLabel = (TextView)mActivity.findViewById(__(labelName));

				// The tag is set for empty slots too, so a click on one reads -1.
				v.setTag(Integer.valueOf(syokuzaiId));

				if (syokuzaiId == -1) {
					// An empty slot has its image and both labels cleared, so nothing is left over
					// from the previous page.
					v.setImageDrawable(null);
					itemLabel.setText("");
					noLabel.setText("");
				} else {
					
					boolean created = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId) != -1;
					if (created) {
						int drawableId = _drawable("syokuzai_item_" + String.valueOf(syokuzaiId));
						// The full-size decode is cached by drawable id, so each image is read
						// from resources only once for the view's list.
						Bitmap bm = mView.getBitmapList().get(drawableId);
						if (bm == null) {
							Resources res = mActivity.getResources();
							bm = BitmapFactory.decodeResource(res, drawableId);
							mView.getBitmapList().put(drawableId, bm);
						}

						v.setImageBitmap(bm);

						String syokuzaiName = SyokuzaiCSV.getInstance(mActivity).getName(syokuzaiId);
						itemLabel.setText(syokuzaiName);

					} else {
						// An ingredient not yet obtained shows the placeholder image and question
						// marks, but its number is still shown below.
						v.setImageBitmap(mView.getBitmapList().get(_drawable("zukan_no_image_shokuzai")));
						itemLabel.setText("？？？");
					}
					// The ingredient id itself is shown without padding, for example "No. 203".
					noLabel.setText("No. " + String.valueOf(syokuzaiId));
				}
			}
		}

		//ページ数
		mCurrentPage = page;
		// For example, the last page shows "9 / 9".
		TextView pageLabel = (TextView)mActivity.findViewById(__("page_label"));
		pageLabel.setText(String.valueOf(page) + " / " + String.valueOf(mMaxPage));
	}
}
