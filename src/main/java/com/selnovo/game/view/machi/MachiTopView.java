/*
 * Builds the town top screen. It inflates the layout into the given container and adds a
 * background, a title bar, a money label, four shop buttons in a two-by-two grid and three ad
 * icons whose images come from URLs. Each view is sized and placed through Util calls in a 640 by
 * 960 frame, and each decoded bitmap and filled ImageView is recorded in the lists inherited from
 * ViewBase. Setup ends by creating a MachiTopViewController and handing it this view. destroy
 * releases that controller before the base teardown.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.controller.machi.MachiTopViewController;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.img.UrlImageView;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * MachiTopView<br>
 * Machi画面
 *
 */
public final class MachiTopView extends ViewBase {

    /**
     * Set at the end of setup and cleared in destroy, so it is null before setup and after
     * teardown.
     */
    private ControllerBase mController;

    @Override
    public void setup(Activity act, IViewGroup parent, ViewGroup container) {
        this.mActivity = act;
        this.mParent = parent;
        this.mContainer = container;
        // The layout goes straight into container, and the findViewById calls below search the
        // whole activity, so they can reach these views only after this inflate.
        View.inflate(act, _layout("machi_top"), container);

        Resources res = act.getResources();

        // container
        View container_machi_top = act.findViewById(__("container_machi_top"));
        Util.setImageSize(act, container_machi_top, 640, 960);

        // 背景
        Options opts = new Options();
        // RGB_565 keeps no alpha and uses two bytes per pixel instead of four, which halves the
        // memory of this full-frame background.
        opts.inPreferredConfig = Config.RGB_565;
        Bitmap b = BitmapFactory.decodeResource(res, _drawable("machi_bg_machi"), opts);
        // The map keeps the bitmap as decoded, keyed by resource id, while the ImageView is given
        // the bitmap that setBitmapSize returns.
        mBitmapList.put(_drawable("machi_bg_machi"), b);
        ImageView background = (ImageView) act.findViewById(__("background_machi_top"));
        b = Util.setBitmapSize(act, b, 640, 960);
        background.setImageBitmap(b);
        mImageViewList.add(background);

        // タイトルバー
        opts = new Options();
        opts.inPreferredConfig = Config.RGB_565;
        b = BitmapFactory.decodeResource(res, _drawable("machi_header_machi"), opts);
        mBitmapList.put(_drawable("machi_header_machi"), b);
        ImageView titlebar = (ImageView) act.findViewById(__("title_bar"));
        b = Util.setBitmapSize(act, b, 640, 86);
        titlebar.setImageBitmap(b);
        mImageViewList.add(titlebar);

        // 所持金
        View money_label = act.findViewById(__("money_label"));
        Util.setImageSize(act, money_label, 280, 60);
        // x 330 plus the 280 width ends at 610, inside the 640-wide frame.
        Util.setPosition(act, money_label, 330, 10);

        // 切符ボタン
        b = BitmapFactory.decodeResource(res, _drawable("machi_btn_kippu"));
        mBitmapList.put(_drawable("machi_btn_kippu"), b);
        ImageView shop1 = (ImageView) act.findViewById(__("shop_icon_1"));
        shop1.setImageBitmap(b);
        mImageViewList.add(shop1);
        // The four 200 by 200 buttons form a grid. Columns at x 90 and 350 leave a gap of 60 (90 +
        // 200 = 290), and rows at y 120 and 380 do the same.
        Util.setImageSize(act, shop1, 200, 200);
        Util.setPosition(act, shop1, 90, 120);

        // 市場ボタン
        b = BitmapFactory.decodeResource(res, _drawable("machi_btn_ichiba"));
        mBitmapList.put(_drawable("machi_btn_ichiba"), b);
        ImageView shop2 = (ImageView) act.findViewById(__("shop_icon_2"));
        shop2.setImageBitmap(b);
        mImageViewList.add(shop2);
        Util.setImageSize(act, shop2, 200, 200);
        Util.setPosition(act, shop2, 350, 120);

        // 雑貨ボタン
        b = BitmapFactory.decodeResource(res, _drawable("machi_btn_zakka"));
        mBitmapList.put(_drawable("machi_btn_zakka"), b);
        ImageView shop3 = (ImageView) act.findViewById(__("shop_icon_3"));
        shop3.setImageBitmap(b);
        mImageViewList.add(shop3);
        Util.setImageSize(act, shop3, 200, 200);
        Util.setPosition(act, shop3, 90, 380);

        // 記録ボタン
        b = BitmapFactory.decodeResource(res, _drawable("machi_btn_kiroku"));
        mBitmapList.put(_drawable("machi_btn_kiroku"), b);
        ImageView shop4 = (ImageView) act.findViewById(__("shop_icon_4"));
        shop4.setImageBitmap(b);
        mImageViewList.add(shop4);
        Util.setImageSize(act, shop4, 200, 200);
        Util.setPosition(act, shop4, 350, 380);

        // 広告ボタン
        for (int i = 0; i < 3; i++) {
            int resId = __("ad_icon_" + String.valueOf(i + 1));
            UrlImageView ad_icon = (UrlImageView) act.findViewById(resId);
            mImageViewList.add(ad_icon);
            ad_icon.setImageUrl(act.getString(_string("ad_icon_img_base")) + String.valueOf(i + 1) + ".png");
            Util.setImageSize(act, ad_icon, 100, 100);
            Util.setPosition(act, ad_icon, 15 + 120 * i, 640);
        }

        // The controller is created last, after every view above has been found and sized.
        this.mController = new MachiTopViewController();
        this.mController.setup(act, parent, this);
    }

    @Override
    public void destroy() {
        // The body runs only while mDestroyed is false, and the controller is destroyed and nulled
        // before super.destroy() runs.
        if (!mDestroyed) {
            if (this.mController != null) {
                this.mController.destroy();
                this.mController = null;
            }
            super.destroy();
        }
    }

}
