/*
 * Drives the farm tab through the real activity. It checks that on the first visit every open slot
 * is grown and a touch harvests it. It also checks that time spent closed grows slots one per
 * period, owned goods open more slots, and the harvest and owned lists show their ingredients.
 */
package jp.app.okinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import jp.myem.lib.Util;

public class FarmTest extends GameTestBase {

	/** all farm slots that are open with no goods: 5 vegetables, 3 of each animal, 1 net */
	private static final int[] OPEN_SLOTS = {101, 102, 103, 104, 105, 201, 202, 203, 301, 302, 303, 401, 402, 403, 501};

	/**
	 * Counts open slots in state 2, the value these tests treat as grown; harvesting sets a slot
	 * to 0.
	 */
	private int grownSlots() {
		int n = 0;
		for (int id : OPEN_SLOTS) {
			if (PrefDAO.getSyokuzaiStatus(act, id) == 2) n++;
		}
		return n;
	}

	@Test
	public void onTheFirstVisitEverySlotHasGrownAndATapHarvestsIt() {
		startHome();
		tap("tab_syokuzai");
		assertEquals(OPEN_SLOTS.length, grownSlots());

		List<Integer> items = PrefDAO.getSyukakuItems(act, 101);
		assertTrue(items.size() >= 1 && items.size() <= 3);
		// Harvesting goes through touch, the activity's touch dispatch, rather than performClick.
		touch(view("yasai_1"));
		assertEquals(0, PrefDAO.getSyokuzaiStatus(act, 101));
		for (int id : items) assertTrue(PrefDAO.getSyokuzaiAmount(act, id) >= 1);
		// Every harvested id must be counted into the amounts and added to the latest list.
		assertTrue(PrefDAO.getLatestSyukakuList(act).containsAll(items));
		// a new ingredient marks the harvest button "new" (its art is red)
		Bitmap button = bitmapOf((ImageView)view("syukaku_button"));
		assertEquals(Color.rgb(0xC8, 0x44, 0x3A), button.getPixel(8, button.getHeight() / 2));
	}

	@Test
	public void closedTimeGrowsOneSlotPerWholePeriod() {
		startHome();
		// The last start is moved 150 seconds back. Two grown slots means 150 seconds holds two
		// whole grow periods.
		PrefDAO.setLastEvoStartTime(act, new Date().getTime() - 150 * 1000L);
		tap("tab_syokuzai");
		assertEquals(2, grownSlots());
	}

	@Test
	public void goodsOpenMoreSlots() {
		startHome();
		// Goods 3, 5 and 7 open the six slots checked below. Slot 111 stays at 0, so these goods
		// do not open it.
		PrefDAO.setHasZakka(act, 3, true);
		PrefDAO.setHasZakka(act, 5, true);
		PrefDAO.setHasZakka(act, 7, true);
		tap("tab_syokuzai");
		int grown = 0;
		for (int id : new int[] {106, 110, 204, 304, 404, 502}) {
			if (PrefDAO.getSyokuzaiStatus(act, id) == 2) grown++;
		}
		assertEquals(6, grown);
		assertEquals(0, PrefDAO.getSyokuzaiStatus(act, 111));
	}

	@Test
	public void theHarvestAndOwnedListsShowTheirIngredientsWithDetails() {
		startHome();
		PrefDAO.addLatestSyukakuList(act, Arrays.asList(103, 501));
		PrefDAO.setSyokuzaiAmount(act, 103, 1);
		PrefDAO.setSyokuzaiAmount(act, 501, 1);
		// Amounts 1, 1 and 0 are set here, whereas DataTest shows an unset amount reads -1. The
		// owned list below expects three rows.
		PrefDAO.setSyokuzaiAmount(act, 201, 0);
		tap("tab_syokuzai");
		tap("syukaku_button");
		ListView list = (ListView)((ViewGroup)view("container_syokuzai_items")).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(103, list.getAdapter().getItem(0));
		// getView builds a fresh row for position 1, which is id 501, so its button can be clicked
		// without laying out the list.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(Util.getId(act, "button", "id")).performClick();
		idle();
		assertEquals("No. 501", ((TextView)view("popup_number_label")).getText().toString());
		tap("close_items_button");
		tap("kakunin_button");
		list = (ListView)((ViewGroup)view("container_syokuzai_items")).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		tap("close_items_button");
		assertNull(view("container_syokuzai_items"));
	}
}
