/*
 * Checks saved game state and the bundled CSV data against each other under Robolectric. It covers
 * three things: values survive a save and a cleared cache, tickets open stations and ingredients,
 * and the product, station and ingredient tables keep the counts, id layout and recipe rules the
 * screens use.
 */
package jp.app.okinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import add.xnos.util.CaverPreferences;

import android.content.Context;
import android.util.SparseArray;

import org.robolectric.RuntimeEnvironment;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class DataTest extends GameTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void stateSurvivesSaveAllAndAFreshRead() throws Exception {
		// These defaults hold only because the @Before reset left the preference cache and
		// singletons empty.
		assertEquals(PrefDAO.START_MONEY, PrefDAO.getMoney(ctx));
		assertEquals(-1, PrefDAO.getSyokuzaiAmount(ctx, 101));
		assertEquals(-1, PrefDAO.getSalingProduct(ctx, 0));
		PrefDAO.setMoney(ctx, 1234);
		PrefDAO.setSyukakuItems(ctx, 101, Arrays.asList(102, 103));
		PrefDAO.addLatestSyukakuList(ctx, Arrays.asList(105, 104));
		PrefDAO.addLatestSyukakuList(ctx, Arrays.asList(104, 106));
		PrefDAO.setLastEvoStartTime(ctx, 100L);
		PrefDAO.setHasTicket(ctx, 3, true);
		// saveAll writes the cached values, and resetStaticState then empties the cache, so the
		// reads below must come back from stored preferences.
		CaverPreferences.saveAll(ctx);
		resetStaticState();

		assertEquals(1234, PrefDAO.getMoney(ctx));
		assertEquals(Arrays.asList(102, 103), PrefDAO.getSyukakuItems(ctx, 101));
		// The latest list keeps the newest first without duplicates: [105, 104] followed by adding
		// [104, 106] gives [104, 106, 105].
		assertEquals(Arrays.asList(104, 106, 105), PrefDAO.getLatestSyukakuList(ctx));
		assertEquals(100L, PrefDAO.getLastEvoStartTime(ctx));
		assertTrue(PrefDAO.hasTicket(ctx, 3));
	}

	@Test
	public void aTicketMakesItsStationAndItsIngredientsReachable() {
		StationCSV stations = StationCSV.getInstance(ctx);
		assertTrue(stations.get(1).canGo());
		assertFalse(stations.get(2).canGo());
		List<Integer> before = SyokuzaiCSV.getInstance(ctx).getAllAvailableId(ctx);

		PrefDAO.setHasTicket(ctx, 2, true);
		assertTrue(stations.get(2).canGo());
		List<Integer> after = SyokuzaiCSV.getInstance(ctx).getAllAvailableId(ctx);
		// A ticket only adds ingredients: all earlier ids stay and at least one is new.
		assertTrue(after.containsAll(before));
		assertTrue(after.size() > before.size());
	}

	@Test
	public void theDataKeepsTheRulesTheScreensRestOn() {
		SparseArray<ProductCSV._Product> products = ProductCSV.getInstance(ctx).getAll();
		SyokuzaiCSV syokuzai = SyokuzaiCSV.getInstance(ctx);
		// Twenty stations with three products each give the 60 products.
		assertEquals(60, products.size());
		assertEquals(20, StationCSV.getInstance(ctx).getAll().size());

		// the picture book's ingredient ids, and every type on hand from the start
		assertEquals(75, syokuzai.getAll().size());
		Set<Integer> startTypes = new HashSet<Integer>();
		for (int id : syokuzai.getAllAvailableId(ctx)) startTypes.add(syokuzai.getType(id));
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5)), startTypes);

		Set<String> recipes = new HashSet<String>();
		for (int s = 1; s <= 20; s++) {
			List<ProductCSV._Product> list = ProductCSV.getInstance(ctx).getByStationId(s);
			assertEquals(3, list.size());
			for (int i = 0; i < 3; i++) {
				ProductCSV._Product p = list.get(i);
				// Product ids run in station order, three per station: station 4 holds 10, 11 and
				// 12.
				assertEquals(3 * s - 2 + i, p.getId());
				assertTrue(p.getRecipeCook() >= 1 && p.getRecipeCook() <= 6);
				// each ingredient of the recipe exists and can be had once the station is reachable
				PrefDAO.setHasTicket(ctx, s, true);
				List<Integer> available = syokuzai.getAllAvailableId(ctx);
				// The recipe is copied before sorting so the product's own list keeps its order.
				List<Integer> recipe = new ArrayList<Integer>(p.getRecipeSyokuzai());
				for (int id : recipe) {
					assertNotNull(syokuzai.get(id));
					assertTrue(p.getName() + " " + id, available.contains(id));
				}
				recipe.sort(null);
				// The key is the sorted ids plus the cook number. Two products with the same
				// ingredients in another order still count as a duplicate, and add returns false.
				assertTrue("unique recipe " + p.getId(), recipes.add(recipe + "/" + p.getRecipeCook()));
			}
		}
	}
}
