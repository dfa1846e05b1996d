/*
 * Shows a remote HTML page picked by this device's UID in a WebView, with a close button pinned
 * below it. call opens the activity with a custom transition. onCreate first plays a 200 ms scale
 * at zero width, then, from that animation's end callback, a 300 ms scale from zero to full width
 * around the screen's horizontal centre. CustomWebviewClient never lets the WebView follow a link
 * and hands each one to the system as a VIEW intent instead.
 */
package add.xnos.util;

import add.xnos.XnosValue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.myem.lib.Util;

public class NetworkActivity extends Activity
{
  /**
   * Builds an explicit intent from the caller's package and this class's name, and looks up the
   * "rot_in" and "rot_out" anim resources by name for the transition.
   */
  static public void call(Activity activity)
  {
    Intent intent = new Intent();
    String name = activity.getPackageName();
    String path = NetworkActivity.class.getName();
    intent.setClassName(name, path);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.overridePendingTransition(Util.getId(activity, "rot_in", "anim"), Util.getId(activity, "rot_out", "anim"));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The UID is used as the page's file name in the URL below.
    final String uid = UIDcreater.getUID(this);
    
    final RelativeLayout layout = new RelativeLayout(NetworkActivity.this);
    layout.setBackgroundColor(Color.TRANSPARENT);
    
    final Animation.AnimationListener next = new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation arg0)
      {
      }

      @Override
      public void onAnimationRepeat(Animation arg0)
      {
      }

      @Override
      public void onAnimationEnd(Animation arg0)
      {
        // The six-argument ScaleAnimation takes the pivot in absolute pixels, so on a
        // 720-pixel-wide display the layout grows outward from x = 360 at the top edge.
        ScaleAnimation action = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, UtilPos.getDispalayWidth(NetworkActivity.this) / 2, 0.0f);
        action.setDuration(300);
        layout.startAnimation(action);
      }
    };
    
    // fromX and toX are both 0, so the layout stays zero-width for 200 ms; its listener then
    // starts the real expansion.
    ScaleAnimation frist = new ScaleAnimation(0.0f, 0.0f, 1.0f, 1.0f, UtilPos.getDispalayWidth(NetworkActivity.this) / 2, 0.0f);
    frist.setDuration(200);
    frist.setAnimationListener(next);
    layout.startAnimation(frist);
    
    this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    final Resources res = getResources();
    
    ImageView closeView = new ImageView(NetworkActivity.this);
    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    closeView.setLayoutParams(lp1);
    Bitmap backup = BitmapFactory.decodeResource(res, Util.getDrawableId(NetworkActivity.this, "recipe_btn_close"));
    // The id 1 is what the ABOVE rule on lp2 refers to, so changing it means changing that rule as
    // well.
    closeView.setId(1);
    closeView.setImageBitmap(Util.setBitmapSize(NetworkActivity.this, backup, 640, 80));
    closeView.setScaleType(ImageView.ScaleType.MATRIX);
    closeView.setBackgroundColor(Color.TRANSPARENT);
    closeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        NetworkActivity.this.finish();
      }
    });
    layout.addView(closeView);
    
    WebView webView = new WebView(NetworkActivity.this);
    // Scales relative to a 320-pixel-wide page: a 720-pixel display gives 2.25 and an initial
    // scale of 225 percent; the cast drops any fraction.
    double scale = UtilPos.getDispalayWidth(NetworkActivity.this) / 320.0;
    webView.setInitialScale((int)(scale * 100));
    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp2.addRule(RelativeLayout.ABOVE, 1);
    webView.setLayoutParams(lp2);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setPluginsEnabled(true);
    webView.setBackgroundColor(Color.WHITE);
    webView.setWebViewClient(new CustomWebviewClient());
    // true also clears cached files on disk, so the page and its resources are fetched again each
    // time.
    webView.clearCache(true);
    String path = String.format("https://gcuser.appbackend.example/%s/%s.html", XnosValue.XGC_SERIES_ID, uid);
    webView.loadUrl(path);
    layout.addView(webView);

    Util.setImageSize(this, webView, 640, 880);
  }

  class CustomWebviewClient extends WebViewClient
  {
    protected String checkCustomScheme(String url)
    {
      int index = url.indexOf("android_");
      return (0 != index) ? null : url.substring(index, url.length());
    }

    protected void startActivityFromUrl(String url)
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      NetworkActivity.this.startActivity(intent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      String customUrl = checkCustomScheme(url);
      if (customUrl != null)
      {
        startActivityFromUrl(customUrl);
      }
      else
      {
        // any other link is opened outside the web view
        startActivityFromUrl(url);
      }
      // Returning true stops the WebView from loading the URL itself, so no link is followed
      // inside the page.
      return true;
    }
  }
}
