/*
 * Builds each row of a ticket shop list from ticket ids. Name, description, price and station
 * image come from KippuCSV, and whether the ticket is owned comes from PrefDAO. Bitmaps are cached
 * in the base class map keyed by drawable id. The constructor seeds the table background and the
 * money icon, which getView reads with no fallback. Owned tickets get a different button image,
 * and their button does not notify the listener. The context must be an Activity for the cast in
 * getView.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.KippuCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

public final class KippuArrayAdapter extends AdapterBase<Integer> {

	/**
	 * Preloads the background as RGB_565 and the money icon subsampled by 2 as ALPHA_8, each under
	 * its drawable id.
	 */
	public KippuArrayAdapter(Context context, int textViewResourceId, List<Integer> items) {
		super(context, textViewResourceId, items);
		Bitmap bm;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
        bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "common_table1"), opt);
		this.mBitmapList.put(Util.getDrawableId(context, "common_table1"), bm);
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		opt2.inSampleSize = 2;
		opt2.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "ekiben_icon_money"), opt2);
		this.mBitmapList.put(Util.getDrawableId(context, "ekiben_icon_money"), bm);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity act = (Activity)this.mContext;
		View v = convertView;

		if (v == null) {
			v = this.mInflater.inflate(Util.getId(this.mContext, "listview_store", "layout"), null);
		}

		// データ取得
		final int id = this.mItems.get(position);
		KippuCSV._Kippu kippu    = KippuCSV.getInstance(act).get(id);
		String name        = kippu.getName();
		String desc        = kippu.getDescription();
		int stationId      = kippu.getStationId();
		int price          = kippu.getPrice();
		// Read once per bind and captured by the click listener below, so the button behaviour
		// matches the image chosen in this same call.
		final boolean has  = PrefDAO.hasTicket(this.mContext, id);
		
		Resources res = this.mContext.getResources();
		int resId;
		Bitmap bm;

		// 背景
		bm = this.mBitmapList.get(Util.getDrawableId(act, "common_table1"));
		ImageView background = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
		background.setImageBitmap(bm);
		Util.setImageSize(act, background, 640, 200);
		if (!this.mImageViewList.contains(background)) {
			this.mImageViewList.add(background);
		}

		// アイコン
		String drawableName = "eki_item_eki_" + String.valueOf(stationId);
		resId = Util.getDrawableId(this.mContext, drawableName);
		bm = this.mBitmapList.get(resId, null);
		if (bm == null) {
	        bm = BitmapFactory.decodeResource(res, resId);
			this.mBitmapList.put(resId, bm);
		}
		ImageView image = (ImageView)v.findViewById(Util.getId(act, "icon", "id"));
		image.setImageBitmap(bm);
		if (!this.mImageViewList.contains(image)) {
			this.mImageViewList.add(image);
		}
		Util.setImageSize(act, image, 140, 140);
		Util.setPosition(act, image, 10, 10);

		// 切符の名前
		TextView titleLabel = (TextView)v.findViewById(Util.getId(act, "title_label", "id"));
		// Long names are cut with a trailing ellipsis to fit the 440 by 45 label.
		titleLabel.setEllipsize(TextUtils.TruncateAt.END);
		Util.setImageSize(act, titleLabel, 440, 45);
		Util.setPosition(act, titleLabel, 170, 10);
		titleLabel.setText(name);
		
		// 切符の説明
		TextView descLabel = (TextView)v.findViewById(Util.getId(act, "desc_label", "id"));
		descLabel.setText(desc);
		Util.setImageSize(act, descLabel, 440, 140);
		Util.setPosition(act, descLabel, 170, 50);

		// 金アイコン
		Bitmap moneyBM;
		moneyBM = this.mBitmapList.get(Util.getDrawableId(act, "ekiben_icon_money"));
		ImageView moneyIcon = (ImageView)v.findViewById(Util.getId(act, "money_icon", "id"));
		moneyIcon.setImageBitmap(moneyBM);
		if (!this.mImageViewList.contains(moneyIcon)) {
			this.mImageViewList.add(moneyIcon);
		}
		Util.setImageSize(act, moneyIcon, 40, 17);
		Util.setPosition(act, moneyIcon, 10, 173);
		
		// 切符の値段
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
		bm = this.mBitmapList.get(resId, null);
		if (bm == null) {
	        bm = BitmapFactory.decodeResource(res, resId);
			this.mBitmapList.put(resId, bm);
		}
		ImageView button = (ImageView)v.findViewById(Util.getId(act, "button", "id"));
		button.setImageBitmap(bm);
		Util.setImageSize(act, button, 250, 60);
		Util.setPosition(act, button, 380, 130);
		if (!this.mImageViewList.contains(button)) {
			this.mImageViewList.add(button);
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A tap on an owned ticket is ignored even when a listener is set.
				if (mListener != null && !has) {
					mListener.onClickListView(view, id);
				}
			}
		});
		
		return v;
	}
}
