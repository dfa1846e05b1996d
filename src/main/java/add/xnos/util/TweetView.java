/*
 * Shows a tweet button over a caller-supplied FrameLayout and, when tapped, shares an image and
 * message for the item given to open. The tap renders the image from TweetCreater to a PNG in the
 * public Pictures directory and builds the message. It then sends both to an installed app whose
 * activity name contains "twitter", or falls back to a browser tweet page carrying only the text.
 * The window is hidden after sharing, and _running blocks repeated taps until that finishes.
 */
package add.xnos.util;

import add.xnos.TweetCreater;
import add.xnos.XnosValue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

import jp.myem.lib.Util;

public class TweetView implements View.OnClickListener
{
	private FrameLayout windowFrame = null;// 必要な物を入れる親フレーム
	private ImageView _obj = null;// ボタン画像
	/**
	 * Set on tap and cleared at the end of doTweet, so a second tap while sharing is ignored.
	 */
	private boolean _running = false;// 処理中か
	/**
	 * Item id set by open and read by onClick to pick the image and comment.
	 */
	private int _tweetItemId = 0;

	public TweetView(final FrameLayout frame)
	{
		Context context = frame.getContext();
		// ツイートボタンのウィンドウを生成
		{
			windowFrame = new FrameLayout(context);
			windowFrame.setVisibility(View.GONE);
			frame.addView(windowFrame);
		}
		// ボタンオブジェクト
		{
			_obj = new ImageView(context);
			_obj.setImageResource(Util.getDrawableId(context, "common_btn_tweet"));
			_obj.setScaleType(ImageView.ScaleType.FIT_XY);
			_obj.setOnClickListener(this);
			UtilPos.setpos(context, _obj, XnosValue.TWEETX, XnosValue.TWEETY, XnosValue.TWEETW, XnosValue.TWEETH);
			windowFrame.addView(_obj);
		}
		_running = false;
	}
	public void destroy()
	{
		if(windowFrame != null)
		{
			windowFrame.removeAllViews();
			windowFrame = null;
		}
		if(_obj != null)
		{
			_obj = null;
		}
	}
	// ウィンドウを開く
	public void open(int t)
	{
		// The id must be set before the tap, since onClick uses whichever id was passed last.
		_tweetItemId = t;
		windowFrame.setVisibility(View.VISIBLE);
		windowFrame.bringToFront();
	}
	// ウィンドウを閉じる
	public void close()
	{
		windowFrame.setVisibility(View.GONE);
	}
	// ツイートボタンをタップ
	@Override
	public void onClick(View v)
	{
		if(!_running)
		{
			_running = true;
			final Context context = windowFrame.getContext();
			// ツイートをインセンティブ
			TweetCreater.insentive(context);
			// ツイートイメージ
			int id = _tweetItemId;
			final Uri imgUri = getImgUri(context,id);
			// ツイートメッセージ
			final String comment = TweetCreater.tweetComment(context, id);
			doTweet(context,imgUri,comment);
		}
	}
	// ツイート画像を保存して、Uriを返す
	private Uri getImgUri(final Context context,final int ekibenId)
	{
		Uri imgUri = null;
		Bitmap bitmap = TweetCreater.tweetImage(context, ekibenId);
		try
		{
			// The same file name is used every time, so each share overwrites the previous image.
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + context.getPackageName() + "/screenshot.png";
			File file = new File(path);
			{
				// 階層を深く掘って...
				Vector<File> temp = new Vector<File>();
				// Collects every ancestor from the nearest parent up to the root; for
				// .../Pictures/pkg/screenshot.png the first entry is .../Pictures/pkg.
				for(File now = file;now != null;)
				{
					File parent = now.getParentFile();
					if(parent == null) break;
					temp.add(parent);
					now = parent;
				}
				// 逆順に作っていく
				for(int i = temp.size() - 1;i >= 0;i--)
				{
					try
					{
						// Walking the list backwards creates the root side first so each mkdir has
						// an existing parent; failures, including directories that already exist,
						// are ignored.
						File d = temp.get(i);
						d.mkdir();
					}
					catch(Exception e){}
				}
			}
			{
				// append is false, so an existing file is truncated; PNG is lossless, so the
				// quality argument of 100 has no effect.
				FileOutputStream fos = new FileOutputStream(path, false);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				imgUri = Uri.fromFile(file);
			}
		}
		catch(Exception e){e.printStackTrace();}
		// The bitmap is recycled on both success and failure; a failed save returns a null Uri,
		// which is still passed on as EXTRA_STREAM.
		bitmap.recycle();
		return imgUri;
	}

	// ツイート実行
	private void doTweet(final Context context,final Uri imageUri,final String comment)
	{
		final String linkUrl = XnosValue.TWITTER_URL;

		boolean useBrowser = true;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.putExtra(Intent.EXTRA_TEXT, comment + "\n" + linkUrl);
		PackageManager pm = context.getPackageManager();
		// Lists every activity that can handle this send intent; the first whose class name
		// contains the lowercase text twitter is targeted explicitly.
		List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
		for(int i = 0,size = activityList.size();i < size;i++)
		{
			ResolveInfo app = activityList.get(i);
			if(app.activityInfo.name.contains("twitter"))// twitterアプリを指定
			{
				ActivityInfo activity = app.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				intent.setComponent(name);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that may not be an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				useBrowser = false;
				break;
			}
		}
		if(useBrowser)
		{
			// Twitterアプリが見つからなかったのでブラウザを起動
			final String tweetUrl = String.format("http://twitter.com/intent/tweet?text=%1$s%%20%2$s", URLEncoder.encode(comment), URLEncoder.encode(linkUrl) );
			Uri uri = Uri.parse(tweetUrl);
			Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
			intentBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentBrowser);
		}
		// ウィンドウを閉じる
		close();
		// Reset after either path so the button works again the next time the window is opened.
		_running = false;
	}
}
