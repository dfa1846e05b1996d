/*
 * Shows a paged picture book of ekiben, six per page over ten pages, with two station names on
 * each page. setupCurrentPage fills the six icon slots, their name and number labels, the station
 * labels and the page counter, and stores each slot's ekiben number in the icon's tag. Icon clicks
 * read that tag to open a popup, so the page must be filled before any click; setup does this
 * last. The next and prev buttons fade the child container out, change the page when the fade
 * ends, then fade it back in. Decoded images are kept in the view's bitmap list.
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
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.popup.EkibenPopup;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class ZukanEkibenViewController extends ControllerBase{

	/**
	 * Page numbers run from 1 to this value and wrap at both ends.
	 */
	private final int mMaxPage = 10;
	/**
	 * The page now on screen. It is set only at the end of setupCurrentPage and read by the
	 * fade-end callbacks.
	 */
	private int mCurrentPage;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupEkibenIconsListener();
		setupNextButton();
		setupPrevButton();

		setupCurrentPage(1);
	}

	public void destroy() {
		releaseEkibenIconsListener();
		releaseNextButton();
		releasePrevButton();

		super.destroy();
	}

	private void setupEkibenIconsListener() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 2; j++) {
				// Slot ids combine row and column: row j and column i give (j+1)*10+(i+1), so the
				// six slots are 11, 12, 13, 21, 22 and 23.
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

	private void releaseEkibenIconsListener() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 2; j++) {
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
		// The tag holds the ekiben number that setupCurrentPage wrote for the current page.
		int ekibenId = ((Integer)v.getTag()).intValue();
		boolean created = PrefDAO.isEkibenCreated(mActivity, ekibenId);
		
		// An ekiben that has not been made gives no sound and no popup.
		if (created) {
			Sound.buttonTouch.start();
			int id = __("container_popup");
			RelativeLayout container = (RelativeLayout)mActivity.findViewById(id);
			EkibenPopup popup = new EkibenPopup();
			// ekibenId is assigned before setup, so it is already in place when setup runs.
			popup.ekibenId = ekibenId;
			popup.setup(mActivity, mParent, container);
		}
	}

	private void setupNextButton() {
		int id = __("next_button");
		View v = mActivity.findViewById(id);
		v.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Sound.buttonTouch.start();
				// The page does not change here. The fade-out runs first, and the page switch and
				// fade-in happen in onAnimationEnd, so the content changes while the container is
				// faded out.
				Animation anim = AnimationUtils.loadAnimation(mActivity, ___2("fade_out", "anim"));
				anim.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation a) {}
					public void onAnimationRepeat(Animation a) {}
					public void onAnimationEnd(Animation a) {
						// mCurrentPage is read when the fade ends; from page 10 this asks for 11,
						// which setupCurrentPage wraps to 1.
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
						// From page 1 this asks for 0, which setupCurrentPage wraps to page 10.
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
		// Out-of-range pages wrap: 0 becomes 10 and 11 becomes 1.
		if (page < 1) {
			page = mMaxPage;
		} else if (page > mMaxPage) {
			page = 1;
		}
		int si = 0;
		// The loop runs rows outside and columns inside, so si counts slots 11, 12, 13, 21, 22 and
		// 23 as 1 to 6.
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < 3; i++) {
				si++;
				int id = (j + 1) * 10 + (i + 1);
				String name = "icon_" + String.valueOf(id);
				int key = __(name);
				ImageView v = (ImageView)mActivity.findViewById(key);

				// Each page holds six numbers; page 3 gives 13 to 18, with slot 21 holding 16.
				int no = (page - 1) * 6 + si;
				v.setTag(Integer.valueOf(no));
				
				String labelName = "item_label_" + String.valueOf(id);
				TextView itemLabel = (TextView)mActivity.findViewById(__(labelName));
				labelName = "number_label_" + String.valueOf(id);
				TextView noLabel = (TextView)mActivity.findViewById(__(labelName));

				boolean created = PrefDAO.isEkibenCreated(mActivity, no);
				// A slot whose number reaches 64 is hidden together with its labels. Every other
				// slot is made visible again, because the same slots are reused across pages.
				if (no >= 4 * 16) {
					itemLabel.setVisibility(View.INVISIBLE);
					noLabel.setVisibility(View.INVISIBLE);
					v.setVisibility(View.INVISIBLE);
				} else {
					itemLabel.setVisibility(View.VISIBLE);
					noLabel.setVisibility(View.VISIBLE);
					v.setVisibility(View.VISIBLE);
				}

				if (created) {
					int drawableId = _drawable("ekiben_item_ekiben_" + String.valueOf(no));
					// Decoded bitmaps are cached in the view's list by drawable id, so each image
					// is read from resources once. inSampleSize 2 decodes the image at half width
					// and half height.
					Bitmap bm = mView.getBitmapList().get(drawableId, null);
					if (bm == null) {
						Resources res = mActivity.getResources();
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 2;
						bm = BitmapFactory.decodeResource(res, drawableId, opt);
						mView.getBitmapList().put(drawableId, bm);
					}
					
					// The cached bitmap is the half-size decode, so this call with 150 and 109 is
					// made again each time the page is drawn.
					bm = Util.setBitmapSize(mActivity, bm, 150, 109);
					v.setImageBitmap(bm);
					
					String ekibenName = ProductCSV.getInstance(mActivity).getName(no);
					itemLabel.setText(ekibenName);
				} else {
					v.setImageBitmap(mView.getBitmapList().get(_drawable("zukan_no_image_ekiben")));
					// An ekiben that has not been made shows the placeholder image and question
					// marks but keeps its number.
					itemLabel.setText("？？？");
				}

				// The number is padded to two digits, so number 7 reads "No. 07".
				noLabel.setText("No. " + String.format("%02d", no));
			}
		}

		// Each page has two stations; page 3 shows stations 5 and 6.
		String n = StationCSV.getInstance(mActivity).getName(page * 2 - 1);
		TextView l = (TextView)mActivity.findViewById(__("station_label1"));
		l.setText(n);
		n = StationCSV.getInstance(mActivity).getName(page * 2);
		TextView l2 = (TextView)mActivity.findViewById(__("station_label2"));
		l2.setText(n);
		
		View lv = mActivity.findViewById(__("station_label_background_2"));
		
		if (page > mMaxPage) {
			l2.setVisibility(View.INVISIBLE);
			lv.setVisibility(View.INVISIBLE);
		} else {
			l2.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
		}
		
		//ページ数
		TextView pageLabel = (TextView)mActivity.findViewById(__("page_label"));
		// For example, page 4 shows "4 / 10".
		pageLabel.setText(String.valueOf(page) + " / " + String.valueOf(mMaxPage));

		// The page is stored last so the next and prev callbacks step from the page now shown.
		mCurrentPage = page;
	}
}
