/*
 * Builds the rows of a store list whose entries are integer item ids, showing each item's picture,
 * name, description, price and a buy button. The constructor decodes the shared row background and
 * money icon once into the inherited bitmap map, keyed by drawable resource id. getView reuses
 * those and decodes the item and button images on first use, caching them under the same kind of
 * key so later rows skip decoding. Each ImageView is added to the inherited view list only once,
 * even when rows are recycled. Tapping the button passes the row's id to the listener, but only
 * for items not yet owned.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ZakkaCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

public final class ZakkaArrayAdapter extends AdapterBase<Integer> {
	public ZakkaArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);
		// 背景画像をリストに追加 
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of the default
		// ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "common_table1"), opt);
		mBitmapList.put(Util.getDrawableId(context, "common_table1"), bm);
		// お金アイコンをリストに追加 
		BitmapFactory.Options opt1 = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, so a quarter of the pixels.
		// ALPHA_8 keeps only the alpha channel, one byte per pixel.
		opt1.inSampleSize = 2;
		opt1.inPreferredConfig = Bitmap.Config.ALPHA_8;
		bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "ekiben_icon_money"), opt1);
		mBitmapList.put(Util.getDrawableId(context, "ekiben_icon_money"), bm);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The adapter must be built with an Activity context, or this cast throws
		// ClassCastException.
		final Activity act = (Activity)mContext; 
		View v = convertView;
		// A view is inflated only when no recycled row is passed in. A recycled row keeps its
		// child views, and every one of them is set again below.
		if (v == null) {
			v = mInflater.inflate(Util.getId(act, "listview_store", "layout"), null);
		}
		
		// The Integer stored at this position is the item id used for the CSV lookup, the owned
		// check, the image name and the click callback.
		final int id = mItems.get(position).intValue();
		ZakkaCSV._Zakka z = ZakkaCSV.getInstance(mContext).get(id);
		String name = z.getName();
		String desc = z.getDescription();
		int price = z.getPrice();
		final boolean has = PrefDAO.hasZakka(mContext, id);
		
		Resources res = mContext.getResources();
		// 背景
		Bitmap bm = mBitmapList.get(Util.getDrawableId(act, "common_table1"));
		ImageView background = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
		background.setImageBitmap(bm);
		Util.setImageSize(act, background, 640, 200);
		if (!mImageViewList.contains(background)) {
			mImageViewList.add(background);
		}
		
		// アイテムの画像（左）
		int resId = Util.getDrawableId(mContext, "zakka_item_zakka_" + String.valueOf(id));
		// get with a null default returns null when nothing is cached yet, so each item image is
		// decoded only once.
		bm = mBitmapList.get(resId, null);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, resId);
			mBitmapList.put(resId, bm);
		}
		ImageView image = (ImageView)v.findViewById(Util.getId(act, "icon", "id"));
		image.setImageBitmap(bm);
		if (!mImageViewList.contains(image)) {
			mImageViewList.add(image);
		}
		Util.setImageSize(act, image, 140, 140);
		Util.setPosition(act, image, 10, 10);
		
		// タイトル
		TextView titleLabel = (TextView)v.findViewById(Util.getId(act, "title_label", "id"));
		titleLabel.setText(name);
		Util.setImageSize(act, titleLabel, 440, 85);
		Util.setPosition(act, titleLabel, 170, 10);
		
		// 内容 
		TextView descLabel = (TextView)v.findViewById(Util.getId(act, "desc_label", "id"));
		descLabel.setText(desc);
		Util.setImageSize(act, descLabel, 440, 140);
		Util.setPosition(act, descLabel, 170, 50);
		
		// お金 
		bm = mBitmapList.get(Util.getDrawableId(act, "ekiben_icon_money"));
		ImageView icon = (ImageView)v.findViewById(Util.getId(act, "money_icon", "id"));
		icon.setImageBitmap(bm);
		if (!mImageViewList.contains(icon)) {
			mImageViewList.add(icon);
		}
		Util.setImageSize(act, icon, 40, 17);
		Util.setPosition(act, icon, 10, 173);
		
		TextView priceLabel = (TextView)v.findViewById(Util.getId(act, "price_label", "id"));
		priceLabel.setText(Util.toMoneyFormat(price) + "円");
		Util.setImageSize(act, priceLabel, 180, 50);
		Util.setPosition(act, priceLabel, 80, 145);
		
		// ボタン 
		if (has) {
			resId = Util.getDrawableId(act, "machi_btn_kounyu_zumi");
		} else {
			resId = Util.getDrawableId(act, "machi_btn_kounyu");
		}
		bm = mBitmapList.get(resId, null);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, resId);
			mBitmapList.put(resId, bm);
		}
		ImageView button = (ImageView)v.findViewById(Util.getId(act, "button", "id"));
		button.setImageBitmap(bm);
		Util.setImageSize(act, button, 250, 60);
		Util.setPosition(act, button, 380, 130);
		if (!mImageViewList.contains(button)) {
			mImageViewList.add(button);
		}

		// Each bind sets a new listener that replaces the one left from the row's earlier
		// position, so the captured id and has always match the row now shown.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// has is captured when the row is bound, so a purchase changes this row's
				// behaviour only after getView runs for it again.
				if (mListener != null && !has) {
					mListener.onClickListView(arg, id);
				}
			}
		});
		return v;
	}

}
