/*
 * Builds each row of an ingredient list from ingredient ids. A row shows the name and price from
 * SyokuzaiCSV and the owned amount from PrefDAO. One adapter serves several screens: mType picks
 * which button image is drawn, while a click always hands the ingredient id to the base class
 * listener. Bitmaps are cached in the base class map keyed by drawable id, and the constructor
 * seeds the table background. The context must be an Activity for the cast in getView.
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
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

public final class SyokuzaiArrayAdapter extends AdapterBase<Integer> {

	/**
	 * Button mode read by getView. The values 0, 1 and 2 each map to their own button image; the
	 * default is 0.
	 */
	private int mType = 0;



	public SyokuzaiArrayAdapter(Context context, int textViewResourceId, List<Integer> items) {
		super(context, textViewResourceId, items);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "recipe_table_step1"), opt);
		this.mBitmapList.put(Util.getDrawableId(context, "recipe_table_step1"), bm);
	}

	public int getType() {
		return this.mType;
	}

	/**
	 * Only rows bound after this call pick up the new mode. Rows already drawn keep their button
	 * until the list binds them again.
	 */
	public void setType(int type) {
		this.mType = type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity act = (Activity)this.mContext;
		View v = convertView;

		if (v == null) {
			v = this.mInflater.inflate(Util.getId(act, "listview_syokuzai", "layout"), null);
		}

		// データ取得
		final int id = this.mItems.get(position);
		SyokuzaiCSV._Syokuzai syokuzai = SyokuzaiCSV.getInstance(this.mContext).get(id);
		String name      = syokuzai.getName();
		int price        = syokuzai.getPrice();
		int amount       = PrefDAO.getSyokuzaiAmount(this.mContext, id);
		
		Resources res = this.mContext.getResources();
		int resId;
		Bitmap bm;

		// 背景
		bm = this.mBitmapList.get(Util.getDrawableId(act, "recipe_table_step1"));
		ImageView background = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
		background.setImageBitmap(bm);
		Util.setImageSize(act, background, 640, 150);
		if (!this.mImageViewList.contains(background)) {
			this.mImageViewList.add(background);
		}
		
		// アイコン
		String drawableName = "syokuzai_item_" + String.valueOf(id);
		resId = Util.getDrawableId(this.mContext, drawableName);
		bm = this.mBitmapList.get(resId, null);
		// Icons are decoded subsampled with inSampleSize 2 on first use and shared by every row
		// with the same ingredient id.
		if (bm == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
	        bm = BitmapFactory.decodeResource(res, resId, opt);
			this.mBitmapList.put(resId, bm);
		}
		ImageView image = (ImageView)v.findViewById(Util.getId(act, "icon", "id"));
		image.setImageBitmap(bm);
		Util.setImageSize(act, image, 130, 130);
		Util.setPosition(act, image, 10, 10);
		
		// 食材の名前
		TextView nameLabel = (TextView)v.findViewById(Util.getId(act, "syokuzai_name_label", "id"));
		nameLabel.setText(name);
		Util.setImageSize(act, nameLabel, 180, 85);
		Util.setPosition(act, nameLabel, 157, 0);
		
		// 食材の値段
		TextView priceLabel = (TextView)v.findViewById(Util.getId(act, "price_label", "id"));
		priceLabel.setText(Util.toMoneyFormat(price) + "円");
		Util.setImageSize(act, priceLabel, 130, 47);
		Util.setPosition(act, priceLabel, 490, 18);
		
		// 食材の所持数
		TextView amountLabel = (TextView)v.findViewById(Util.getId(act, "amount_label", "id"));
		amountLabel.setText(String.valueOf(amount));
		Util.setImageSize(act, amountLabel, 65, 50);
		Util.setPosition(act, amountLabel, 230, 76);
		
		// ボタン
		resId = 0;
		// Any mode other than 0, 1 or 2 leaves resId at 0 for the cache lookup and decode below.
		switch (this.mType) {
		case 0: 
			resId = Util.getDrawableId(act, "syokuzai_btn_syousai");
			break;
		case 1:
			resId = Util.getDrawableId(act, "recipe_btn_step1select");
			break;
		case 2:
			resId = Util.getDrawableId(act, "machi_btn_kounyu");
			break;
		}
		bm = this.mBitmapList.get(resId, null);
		if (bm == null) {
	        bm = BitmapFactory.decodeResource(res, resId);
			this.mBitmapList.put(resId, bm);
		}
		ImageView button = (ImageView)v.findViewById(Util.getId(act, "button", "id"));
		button.setImageBitmap(bm);
		Util.setImageSize(act, button, 200, 48);
		Util.setPosition(act, button, 430, 80);
		if (!this.mImageViewList.contains(button)) {
			this.mImageViewList.add(button);
		}
		// The captured final id makes a recycled row report the ingredient it now shows.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onClickListView(view, id);
				}
			}
		});
		
		return v;
	}
}
