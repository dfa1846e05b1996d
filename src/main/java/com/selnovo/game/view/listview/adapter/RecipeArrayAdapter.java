/*
 * Builds each row of a recipe list from product ids. A row shows the number, the recipe
 * description from ProductCSV and, when PrefDAO reports the ekiben as created, a done mark. Button
 * and mark bitmaps are decoded on first use and cached in the base class map by drawable id.
 * Tapping a row's button hands the product id to the base class listener. The context must be an
 * Activity for the cast in getView.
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
import com.selnovo.game.db.csv.ProductCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

public final class RecipeArrayAdapter extends AdapterBase<Integer> {

	/**
	 * Decodes the table image as RGB_565 and caches it under its drawable id.
	 */
	public RecipeArrayAdapter(Context context, int textViewResourceId, List<Integer> items) {
		super(context, textViewResourceId, items);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "recipe_table_recipe"), opt);
		this.mBitmapList.put(Util.getDrawableId(context, "recipe_table_recipe"), bm);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity)this.mContext;
		View v = convertView;

		if (v == null) {
			v = this.mInflater.inflate(Util.getId(act, "listview_recipe", "layout"), null);
		}

		// データ取得
		final int id = this.mItems.get(position);
		ProductCSV._Product product   = ProductCSV.getInstance(act).get(id);
		String desc                   = product.getDescRecipe();
		boolean isCreated             = PrefDAO.isEkibenCreated(act, id);
		
		Resources res = this.mContext.getResources();
		Bitmap bm;

		// 背景
		View background = v.findViewById(Util.getId(act, "background_listview", "id"));
		Util.setImageSize(act, background, 640, 150);
		
		// ナンバー
		TextView numberLabel = (TextView)v.findViewById(Util.getId(act, "number_label", "id"));
		// Shows the id itself, so id 12 reads "No. 12".
		numberLabel.setText("No. " + String.valueOf(id));
		Util.setImageSize(act, numberLabel, 200, 100);
		Util.setPosition(act, numberLabel, 10, 0);

		// レシピの説明
		TextView recipeLabel = (TextView)v.findViewById(Util.getId(act, "recipe_label", "id"));
		recipeLabel.setText(desc);
		Util.setImageSize(act, recipeLabel, 450, 110);
		Util.setPosition(act, recipeLabel, 10, 40);
		
		// ボタン
		bm = this.mBitmapList.get(Util.getDrawableId(act, "recipe_btn_kaihatsu"), null);
		if (bm == null) {
	        bm = BitmapFactory.decodeResource(res, Util.getDrawableId(act, "recipe_btn_kaihatsu"));
			this.mBitmapList.put(Util.getDrawableId(act, "recipe_btn_kaihatsu"), bm);
		}
		ImageView button = (ImageView)v.findViewById(Util.getId(act, "button", "id"));
		button.setImageBitmap(bm);
		Util.setImageSize(act, button, 150, 70);
		Util.setPosition(act, button, 470, 40);
		if (!this.mImageViewList.contains(button)) {
			this.mImageViewList.add(button);
		}
		// The captured final id makes a recycled row report the recipe it now shows, not the one
		// it was created for.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onClickListView(view, id);
				}
			}
		});

		// アイコン
		ImageView icon = (ImageView)v.findViewById(Util.getId(act, "sumi_icon", "id"));
		if (isCreated) {
			icon.setVisibility(View.VISIBLE);
			bm = this.mBitmapList.get(Util.getDrawableId(act, "recipe_icon_sumi"), null);
			if (bm == null) {
		        bm = BitmapFactory.decodeResource(res, Util.getDrawableId(act, "recipe_icon_sumi"));
				this.mBitmapList.put(Util.getDrawableId(act, "recipe_icon_sumi"), bm);
			}
			icon.setImageBitmap(bm);
			
			Util.setImageSize(act, icon, 60, 60);
			Util.setPosition(act, icon, 460, 24);
		} else {
			// INVISIBLE keeps the mark's layout space. Clearing the drawable stops a recycled row
			// from showing the mark of a created recipe.
			icon.setVisibility(View.INVISIBLE);
			icon.setImageDrawable(null);
		}
		
		return v;
	}
}
