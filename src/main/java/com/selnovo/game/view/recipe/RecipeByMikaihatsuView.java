/*
 * Reuses the recipe list, but lists only products not yet marked as created, whatever their
 * station.
 */
package com.selnovo.game.view.recipe;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;

/**
 * 未開発タブ: まだ作っていない駅弁のレシピを並べる
 */
public final class RecipeByMikaihatsuView extends RecipeAllAvailableView {

	@Override
	protected boolean isListed(ProductCSV._Product product) {
		return !PrefDAO.isEkibenCreated(mActivity, product.getId());
	}
}
