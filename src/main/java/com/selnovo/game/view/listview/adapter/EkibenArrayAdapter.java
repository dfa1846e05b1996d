/*
 * Builds each row of a list of ekiben product ids. Each row looks up the product and its station
 * in the CSV singletons and reads the stock of each ingredient from PrefDAO. Decoded bitmaps go
 * into the base class cache keyed by drawable id, so each image is decoded once per adapter and
 * shared by all rows. The context must be an Activity, because getView casts it. Tapping a row's
 * button passes the item id, not the position, to the base class listener.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

public final class EkibenArrayAdapter extends AdapterBase<Integer> {

	/**
	 * Decodes the table background as RGB_565 (two bytes per pixel, no alpha) and caches it under
	 * its drawable id before any row is drawn.
	 */
	public EkibenArrayAdapter(Context context, int textViewResourceId, List<Integer> items) {
		super(context, textViewResourceId, items);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "ekiben_ekiben_table"), opt);
		this.mBitmapList.put(Util.getDrawableId(context, "ekiben_ekiben_table"), bm);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Activity act = (Activity)this.mContext;
		View v = convertView;

		// A recycled row is reused as it is, so every widget below is reset on each call, not only
		// when the layout is first inflated.
		if (v == null) {
			v = this.mInflater.inflate(Util.getId(act, "listview_ekiben", "layout"), null);
		}

		// データ取得
		final int id = this.mItems.get(position);
		// The position indexes the id list. The id, not the position, keys the product lookup, and
		// the product's station id then keys the station lookup.
		ProductCSV._Product product   = ProductCSV.getInstance(this.mContext).get(id);
		String ekibenName             = product.getName();
		int price                     = product.getPrice();
		int stationId                 = product.getStationId();
		StationCSV._Station station   = StationCSV.getInstance(this.mContext).get(stationId);
		final String stationName      = station.getName();
		
		Resources res = this.mContext.getResources();
		int resId;
		Bitmap bm;
		
		// 背景
		bm = this.mBitmapList.get(Util.getDrawableId(act, "ekiben_ekiben_table"));
		ImageView background = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
		background.setImageBitmap(bm);
		Util.setImageSize(act, background, 640, 200);
		// Recycled rows hand back the same ImageView, so the contains check keeps it from being
		// added twice.
		if (!this.mImageViewList.contains(background)) {
			this.mImageViewList.add(background);
		}

		// アイコン
		String drawableName = "ekiben_item_ekiben_" + String.valueOf(id);
		resId = Util.getDrawableId(this.mContext, drawableName);
		bm = this.mBitmapList.get(resId, null);
		// On first use, this product's icon is decoded subsampled with inSampleSize 3. Later rows
		// with the same id reuse the cached bitmap.
		if (bm == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 3;
	        bm = BitmapFactory.decodeResource(res, resId, opt);
			this.mBitmapList.put(resId, bm);
		}
		ImageView image = (ImageView)v.findViewById(Util.getId(act, "icon", "id"));
		image.setImageBitmap(bm);
		Util.setImageSize(act, image, 150, 102);
		Util.setPosition(act, image, 20, 25);
		
		// eki
		TextView stationLabel = (TextView)v.findViewById(Util.getId(act, "station_label", "id"));
		stationLabel.setText(stationName);
		Util.setImageSize(act, stationLabel, 400, 35);
		Util.setPosition(act, stationLabel, 200, 0);
		
		// name
		TextView ekibenLabel = (TextView)v.findViewById(Util.getId(act, "ekiben_label", "id"));
		ekibenLabel.setText(ekibenName);
		Util.setImageSize(act, ekibenLabel, 400, 60);
		Util.setPosition(act, ekibenLabel, 200, 30);
		
		// price
		TextView priceLabel = (TextView)v.findViewById(Util.getId(act, "price_label", "id"));
		priceLabel.setText(Util.toMoneyFormat(price) + "円");
		Util.setImageSize(act, priceLabel, 200, 50);
		Util.setPosition(act, priceLabel, 230, 90);
		
		// ボタン
		resId = Util.getDrawableId(act, "ekiben_btn_ekibenchouri");
		bm = this.mBitmapList.get(resId, null);
		if (bm == null) {
	        bm = BitmapFactory.decodeResource(res, resId);
			this.mBitmapList.put(resId, bm);
		}
		ImageView button = (ImageView)v.findViewById(Util.getId(act, "button", "id"));
		button.setImageBitmap(bm);
		Util.setImageSize(act, button, 130, 60);
		Util.setPosition(act, button, 490, 80);
		if (!this.mImageViewList.contains(button)) {
			this.mImageViewList.add(button);
		}
		// Each bind replaces the previous listener. The captured final id makes a recycled row
		// report the product it now shows.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onClickListView(view, id);
				}
			}
		});

		// 食材アイコン
		ArrayList<Integer> recipes = product.getRecipeSyokuzai();
		int size = recipes.size();
		// There are always three ingredient slots. Recipes longer than three show only their first
		// three. With two ingredients, slots 1 and 2 are filled and slot 3 has its icon and amount
		// text cleared, so a recycled row shows nothing stale.
		for (int i = 0; i < 3; i++) {
			final int num = i + 1;
			String key1 = "sozai_icon" + String.valueOf(num);
			int imageViewID = Util.getId(this.mContext, key1, "id");
			String key2 = "sozai_amount_label" + String.valueOf(num);
			int labelID = Util.getId(this.mContext, key2, "id");
			
			ImageView syokuzaiIcon = (ImageView)v.findViewById(imageViewID);
			TextView amountLabel   = (TextView)v.findViewById(labelID);

			if (num > size) {
				syokuzaiIcon.setImageDrawable(null);
				amountLabel.setText("");
			} else {
				final int syokuzaiId = recipes.get(i);
				String syokuzaiDrawableName = "syokuzai_item_" + String.valueOf(syokuzaiId);
				resId = Util.getDrawableId(this.mContext, syokuzaiDrawableName);
				bm = this.mBitmapList.get(resId, null);
				if (bm == null) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
					opt.inSampleSize = 3;
			        bm = BitmapFactory.decodeResource(res, resId, opt);
					this.mBitmapList.put(resId, bm);
				}
				syokuzaiIcon.setImageBitmap(bm);
				Util.setImageSize(act, syokuzaiIcon, 35, 35);
				// Slots step 150 units to the right: icons sit at x 20, 170 and 320, and amount
				// labels at 60, 210 and 360.
				Util.setPosition(act, syokuzaiIcon, 20 + (i * 150), 158);

				int amount = PrefDAO.getSyokuzaiAmount(this.mContext, syokuzaiId);
				amountLabel.setText(" x " + String.valueOf(amount));
				// An ingredient with none in stock is shown in opaque red; otherwise its amount is
				// dark gray.
				if (amount == 0) {
					amountLabel.setTextColor(0xFFFF0000);
				} else {
					amountLabel.setTextColor(Color.rgb(85, 85, 85));
				}
				Util.setImageSize(act, amountLabel, 100, 50);
				Util.setPosition(act, amountLabel, 60 + (i * 150), 143);
			}
		}
		
		return v;
	}
}
