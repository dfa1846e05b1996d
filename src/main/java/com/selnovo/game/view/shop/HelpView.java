/*
 * Builds a full-screen help panel that slides up from the bottom of the screen. setup inflates the
 * help layout, decodes and scales the help image and the close button, places an ad web view under
 * them and starts the slide, then sets up a HelpViewController with this view. destroy undoes this
 * in reverse: first the controller, then the help container's views.
 */
package com.selnovo.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnovo.game.controller.shop.HelpViewController;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class HelpView extends ViewBase
{
    private ControllerBase mController = null;

    public HelpView()
    {
        super();
    }

    @Override
    public void setup(final Activity act, final IViewGroup parent, final ViewGroup view)
    {
        mActivity = act;
        mParent = parent;
        mContainer = view;

        // The help layout is inflated into the home front contents container found in the
        // activity, not into the view passed as the container argument.
        final ViewGroup container = (ViewGroup)act.findViewById(__("container_home_front_contents"));

        View.inflate(act, _layout("help"), container);

        final Resources res = act.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();

        {
            // The heights stack inside the 960 given to container_help: the scroller runs from 0
            // to 788, the close button from 788 to 860 and the web view from 860 to 960.
            final View viewer = act.findViewById(__("container_help"));
            Util.setImageSize(act, viewer, 640, 960);
        }

        {
            final View viewer = act.findViewById(__("scroller"));
            Util.setImageSize(act, viewer, 640, 788);
        }

        Bitmap bitmap;

        {
            // RGB_565 drops the alpha channel. Each decoded bitmap is kept in mBitmapList under
            // its resource id.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(res, _drawable("common_help"), options);
            mBitmapList.put(_drawable("common_help"), bitmap);

            final ImageView viewer = (ImageView)act.findViewById(__("help_image"));
            viewer.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 5493));
            mImageViewList.add(viewer);
        }


        {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource( res, _drawable("syokuzai_btn_close_syokuzai"), options );
            mBitmapList.put(_drawable("syokuzai_btn_close_syokuzai"), bitmap);

            final ImageView viewer = (ImageView)act.findViewById(__("close_help_button"));
            mImageViewList.add(viewer);
            viewer.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 72));
            Util.setPosition(act, viewer, 0, 788);
        }

        setWebView(__("webview_help"), _string("ad06"), 640, 100);

        WebView webview = (WebView)act.findViewById(__("webview_help"));
        Util.setPosition(act, webview, 0, 788 + 72 );

        // The panel starts one full 960-unit height below its final place, converted through
        // Util.getDisplayY, and moves to zero offset in 300 ms, so it enters from below.
        final Animation anim = new TranslateAnimation(
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                Util.getDisplayY(act, 960),
                Animation.ABSOLUTE,
                0.0f);
        anim.setDuration(300);

        final View viewer = act.findViewById(__("container_help"));
        viewer.startAnimation(anim);

        mController = new HelpViewController();
        mController.setup(act, parent, this);
    }

    @Override
    public void destroy()
    {
        // Clearing the controller after destroying it means a second destroy call does not destroy
        // it again.
        if (mController != null) {
            mController.destroy();
            mController = null;
        }

        // The null check covers a destroy when container_help is no longer found in the activity.
        ViewGroup container = (ViewGroup)mActivity.findViewById(__("container_help"));

        if (container != null) {
        	container.removeAllViews();
            mContainer.removeView(container);
        }
        super.destroy();
    }

}
