/*
 * Base for one screen: setup hands it the activity, its parent group and the container it fills.
 * Subclasses keep loaded bitmaps in mBitmapList and the ImageViews showing them in mImageViewList.
 * destroy releases both and empties the container. The underscore helpers turn resource names into
 * ids through Util, giving 0 for a missing name.
 */
package jp.myem.lib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;

/**
 * 画面の基底クラス
 * 読み込んだ画像と画像を表示したビューを保持し、destroy で解放する
 */
public abstract class ViewBase {

	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewGroup mContainer;
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	/**
	 * Set to true at the start of destroy and never reset here.
	 */
	protected boolean mDestroyed = false;

	public abstract void setup(Activity act, IViewGroup parent, ViewGroup container);

	/**
	 * 画像を外し、キャッシュした画像を解放し、コンテナに入れたビューを取り除く
	 */
	public void destroy() {
		mDestroyed = true;
		for (ImageView v : mImageViewList) {
			v.setImageDrawable(null);
		}
		mImageViewList.clear();
		if (mContainer != null) {
			// Views are removed after their images are detached and before the bitmaps are
			// recycled, so nothing on screen still refers to a recycled bitmap.
			mContainer.removeAllViews();
		}
		for (int i = 0; i < mBitmapList.size(); i++) {
			Bitmap bm = mBitmapList.valueAt(i);
			if (bm != null) bm.recycle();
		}
		mBitmapList.clear();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public SparseArray<Bitmap> getBitmapList() {
		// Returns the field itself, not a copy. The tests look bitmaps up in it by drawable id.
		return mBitmapList;
	}

	/**
	 * バナーのWebViewを設計画面の大きさにして、文字列リソースのページを読み込む
	 */
	protected void setWebView(int viewId, int stringResId, int w, int h) {
		WebView webView = (WebView)mActivity.findViewById(viewId);
		Util.setImageSize(mActivity, webView, w, h);
		// The design width w is also passed as the page width. A 640-wide banner on a 1080-pixel
		// screen therefore opens at scale 168.
		Util.setupWebView(mActivity, webView, stringResId, w);
	}

	protected int __(String name) {
		return Util.getId(mActivity, name, "id");
	}

	protected int _drawable(String name) {
		return Util.getDrawableId(mActivity, name);
	}

	protected int _layout(String name) {
		return Util.getId(mActivity, name, "layout");
	}

	protected int _string(String name) {
		return Util.getId(mActivity, name, "string");
	}

	protected int _integer(String name) {
		return Util.getId(mActivity, name, "integer");
	}

	protected int _raw(String name) {
		return Util.getId(mActivity, name, "raw");
	}

	protected int ___2(String name, String type) {
		return Util.getId(mActivity, name, type);
	}
}
