/*
 * Fills each row of the station list from a list of station IDs, looking each one up in the
 * station table. The two background images are decoded once in the constructor and shared by all
 * rows. The row whose ID equals currentStationId gets the highlighted background. Names are drawn
 * black when the station can be reached and gray otherwise, and a tap passes the row's station ID
 * to the registered listener.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.csv.StationCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

/**
 * 駅一覧の行 (駅ID)
 * 表示中の駅は別の背景、行けない駅は灰色の文字。行を押すと駅IDを伝える
 */
public final class StationArrayAdapter extends AdapterBase<Integer> {

	/** 表示中の駅 */
	public int currentStationId;

	public StationArrayAdapter(Context context, int textViewResourceId, List<Integer> items) {
		super(context, textViewResourceId, items);
		// Both backgrounds are decoded up front and keyed by drawable ID, so getView only looks
		// them up and never decodes while the list scrolls.
		for (String name : new String[] {"recipe_table_station", "recipe_table_station_current"}) {
			mBitmapList.put(Util.getDrawableId(context, name), BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, name)));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity act = (Activity)mContext;
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(Util.getId(act, "listview_station_list", "layout"), null);
		}

		// The ID is captured as a final local, so the listener set below reports this row's
		// station even when the view is later rebound with a new listener.
		final int id = mItems.get(position);
		StationCSV._Station station = StationCSV.getInstance(act).get(id);

		Bitmap bm = mBitmapList.get(Util.getDrawableId(act, id == currentStationId ? "recipe_table_station_current" : "recipe_table_station"));
		ImageView background = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
		background.setImageBitmap(bm);
		Util.setImageSize(act, background, 640, 100);
		// Recycled row views pass through getView many times, and the contains check keeps each
		// ImageView in the list only once.
		if (!mImageViewList.contains(background)) {
			mImageViewList.add(background);
		}

		TextView label = (TextView)v.findViewById(Util.getId(act, "station_label", "id"));
		label.setText(station.getName());
		label.setTextColor(station.canGo() ? Color.BLACK : Color.GRAY);
		Util.setImageSize(act, label, 560, 100);
		Util.setPosition(act, label, 40, 0);

		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onClickListView(view, id);
				}
			}
		});
		return v;
	}
}
