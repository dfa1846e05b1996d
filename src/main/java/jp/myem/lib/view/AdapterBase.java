/*
 * Base for list adapters over a shared item list. Subclasses record bitmaps and the ImageViews
 * showing them. destroy drops the listener, detaches every image and recycles the bitmaps.
 */
package jp.myem.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * リストビューのアダプタの基底クラス
 * 行で使う画像をキャッシュし、行のボタンの操作を mListener に伝える
 */
public abstract class AdapterBase<T> extends ArrayAdapter<T> {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mItems;
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	protected IListViewClickListener mListener;

	public AdapterBase(Context context, int textViewResourceId, List<T> items) {
		super(context, textViewResourceId, items);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mListener = null;
		// Images are detached before the bitmaps are recycled, so no view is left drawing a
		// recycled bitmap.
		for (ImageView v : mImageViewList) {
			v.setImageDrawable(null);
		}
		mImageViewList.clear();
		for (int i = 0; i < mBitmapList.size(); i++) {
			Bitmap bm = mBitmapList.valueAt(i);
			// Null entries are skipped. Once recycled, the entries are cleared so later lookups
			// miss instead of returning recycled bitmaps.
			if (bm != null) bm.recycle();
		}
		mBitmapList.clear();
	}
}
