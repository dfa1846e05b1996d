/*
 * Shows a detail popup for one ekiben product. setup looks up the product whose id is in the
 * public ekibenId field and fills the popup layout with a background, number, name, picture,
 * description, station name and price, each sized and placed through Util calls. The station name
 * needs a second lookup through the product's station id. Opening plays an animation on the
 * background view. The close button plays a sound and runs a close animation on the whole
 * container, and the popup destroys itself only when that animation ends.
 */
package com.selnovo.game.view.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.ProductCSV._Product;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.StationCSV._Station;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * EkibenPopup<br>
 * 駅弁ポップアップ<br>
 * 
 */
public final class EkibenPopup extends ViewBase {

  private ControllerBase mController;

  /**
   * This must be set before setup, which reads it for the product lookup, the "No." label and the
   * image name. If it is not set, those all use 0.
   */
  public int ekibenId = 0; // id

  @Override
  public void setup(Activity act, IViewGroup parent, ViewGroup container) {
    this.mActivity = act;
    this.mParent = parent;
    this.mContainer = container;
    View.inflate(act, _layout("popup"), this.mContainer);

    Resources res = act.getResources();
    // Every label below reads from this product, so the lookup has to succeed before anything is
    // filled in.
    _Product p = ProductCSV.getInstance(act).get(this.ekibenId);

    // The 600-wide background placed at x 20 leaves equal margins in the 640 frame: 20 + 600 + 20
    // = 640.
    int popup_margin_h = 20; // ポップアップ左右余白

    // 背景
    Options opts = new Options();
    opts.inPreferredConfig = Config.ALPHA_8;
    Bitmap bitmap = BitmapFactory.decodeResource(res, _drawable("zukan_popup2"), opts);
    mBitmapList.put(_drawable("zukan_popup2"), bitmap);
    ImageView zukan_popup = (ImageView) act.findViewById(__("background_popup"));
    zukan_popup.setImageBitmap(bitmap);
    mImageViewList.add(zukan_popup);
    Util.setImageSize(act, zukan_popup, 600, 486);
    Util.setPosition(act, zukan_popup, popup_margin_h, 180);

    // 商品No
    TextView product_no_label = (TextView) act.findViewById(__("popup_number_label"));
    product_no_label.setText("No. " + String.valueOf(this.ekibenId));
    Util.setImageSize(act, product_no_label, 150, 54);
    Util.setPosition(act, product_no_label, 71, 212);

    // 商品名
    TextView product_name_label = (TextView) act.findViewById(__("popup_name_label"));
    product_name_label.setText(p.getName());
    Util.setImageSize(act, product_name_label, 422, 54);
    Util.setPosition(act, product_name_label, 254, 212);

    // 商品画像
    int resId = Util.getDrawableId(mActivity, "ekiben_item_ekiben_" + String.valueOf(this.ekibenId));
    opts = new Options();
    opts.inPreferredConfig = Config.ALPHA_8;
    // inSampleSize 2 decodes at half width and half height, a quarter of the pixels, so an image
    // of 500 by 340 would come out 250 by 170.
    opts.inSampleSize = 2;
    bitmap = BitmapFactory.decodeResource(res, resId, opts);
    mBitmapList.put(resId, bitmap);
    ImageView popup_icon = (ImageView) act.findViewById(__("popup_icon"));
    popup_icon.setImageBitmap(bitmap);
    mImageViewList.add(popup_icon);
    Util.setImageSize(act, popup_icon, 250, 170);
    Util.setPosition(act, popup_icon, 75, 335);

    // 説明
    String description = p.getDescZukan();
    TextView detail_label1 = (TextView) act.findViewById(__("detail_label1"));
    detail_label1.setText(description);
    Util.setImageSize(act, detail_label1, 225, 400);
    Util.setPosition(act, detail_label1, 358, 288);

    // 駅名
    _Station station = StationCSV.getInstance(act).get(p.getStationId());
    TextView detail_label2 = (TextView) act.findViewById(__("detail_label2"));
    detail_label2.setText(station.getName());
    Util.setImageSize(act, detail_label2, 211, 45);
    Util.setPosition(act, detail_label2, 358, 518);

    // 値段
    int price = p.getPrice();
    TextView detail_label3 = (TextView) act.findViewById(__("detail_label3"));
    // The price goes through Util.toMoneyFormat and is followed by the yen sign.
    detail_label3.setText(Util.toMoneyFormat(price) + "円");
    Util.setImageSize(act, detail_label3, 211, 45);
    Util.setPosition(act, detail_label3, 358, 566);

    // とじる
    opts = new Options();
    opts.inPreferredConfig = Config.RGB_565;
    bitmap = BitmapFactory.decodeResource(res, _drawable("zukan_btn_zukan_close"), opts);
    mBitmapList.put(_drawable("zukan_btn_zukan_close"), bitmap);
    ImageView close_button = (ImageView) act.findViewById(__("close_popup_button"));
    close_button.setImageBitmap(bitmap);
    mImageViewList.add(close_button);
    // The close button is only sized here. With no setPosition call, it stays where the inflated
    // layout puts it.
    Util.setImageSize(act, close_button, 276, 76);

    close_button.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        // The sound plays at once on the tap, before the animation starts.
        Sound.closeTouch.start();
        Animation ani = AnimationUtils.loadAnimation(mActivity, ___2("popup_close", "anim"));
        ani.setAnimationListener(new AnimationListener() {
          public void onAnimationStart(Animation animation) {
          }

          public void onAnimationRepeat(Animation animation) {
          }

          // destroy runs here rather than in onClick, so the popup stays on screen until the close
          // animation has finished.
          public void onAnimationEnd(Animation animation) {
            EkibenPopup.this.destroy();
          }
        });
        // The close animation runs on the whole container, while the open animation below runs
        // only on the background view.
        EkibenPopup.this.mContainer.startAnimation(ani);
      }
    });

    // This is the same view as zukan_popup above, found again by the same id, and it opens with
    // its own animation.
    View zukan_popup_open = act.findViewById(__("background_popup"));
    Animation ani = AnimationUtils.loadAnimation(act, ___2("popup_open", "anim"));
    zukan_popup_open.startAnimation(ani);
  }

  @Override
  public void destroy() {
    // The body runs only while mDestroyed is false. Any controller is destroyed and nulled before
    // super.destroy(), but none is assigned in setup, so the null check skips that step.
    if (!mDestroyed) {
      if (this.mController != null) {
        this.mController.destroy();
        this.mController = null;
      }
      super.destroy();
    }
  }

}
