/*
 * Robolectric tests of the zukan books: a product book of 10 pages and an ingredient book of 9,
 * each wrapping round at both ends. Only made products or held ingredients show a name and open a
 * popup. page taps a pager button and then advances the main looper one second for the fade.
 * closePopupByTouch checks the close button's size and position against the tab bar, then touches
 * it.
 */
package jp.app.okinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.time.Duration;

import org.junit.Test;

import jp.myem.lib.Util;

public class ZukanTest extends GameTestBase {

	private String text(String name) {
		return ((TextView)view(name)).getText().toString();
	}

	/** taps next or prev and lets the page fade out and in */
	private void page(String button) {
		tap(button);
		// idleFor advances the paused looper's clock, so delayed fade steps run; a plain idle
		// would leave them pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** the open popup's close button shows whole above the tab bar, and a tap on it closes the popup */
	private void closePopupByTouch() {
		View close = view("close_popup_button");
		Rect shown = new Rect();
		assertTrue(close.getGlobalVisibleRect(shown));
		// The visible height must equal 76 scaled by Util.getDisplayY, so no part of the button is
		// clipped.
		assertEquals(Util.getDisplayY(act, 76), shown.height());
		int[] tabBar = new int[2];
		view("tab_container_home").getLocationOnScreen(tabBar);
		// Index 1 is the tab bar's top edge on screen; the button's bottom may not pass below it.
		assertTrue(shown.bottom <= tabBar[1]);
		// the first tap closes the shop's help, open since the start, the second the popup
		touch(close);
		touch(close);
		// One second of looper time lets the popup finish closing before it is checked for
		// emptiness.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((ViewGroup)view("container_popup")).getChildCount());
	}

	@Test
	public void theEkibenBookShowsMadeProductsAndPagesRoundBothWays() {
		startHome();
		PrefDAO.setEkibenCreated(act, 1, true);
		PrefDAO.setEkibenCreated(act, 60, true);
		tap("tab_zukan");
		assertEquals("1 / 10", text("page_label"));
		assertEquals(StationCSV.getInstance(act).getName(1), text("station_label1"));
		assertEquals(ProductCSV.getInstance(act).getName(1), text("item_label_11"));
		// Unmade product 2 shows ？？？ with a padded number, No. 02, while the popup shows product 1
		// as No. 1.
		assertEquals("？？？", text("item_label_12"));
		assertEquals("No. 02", text("number_label_12"));

		// an unmade product opens nothing, a made one its popup
		tap("icon_12");
		assertEquals(0, ((ViewGroup)view("container_popup")).getChildCount());
		tap("icon_11");
		assertEquals("No. 1", text("popup_number_label"));
		closePopupByTouch();

		page("prev_button");
		assertEquals("10 / 10", text("page_label"));
		assertEquals(ProductCSV.getInstance(act).getName(60), text("item_label_23"));
		assertEquals(StationCSV.getInstance(act).getName(20), text("station_label2"));
		page("next_button");
		assertEquals("1 / 10", text("page_label"));
	}

	@Test
	public void theIngredientBookShowsOwnedIngredientsOverNinePages() {
		startHome();
		// Storing an amount, even 0, is enough for ingredient 522 to appear by name on the last
		// page.
		PrefDAO.setSyokuzaiAmount(act, 522, 0);
		tap("tab_zukan");
		tap("tab_zukan_syokuzai");
		assertEquals("1 / 9", text("page_label"));
		assertEquals("？？？", text("item_label_11"));
		tap("icon_11");
		assertEquals(0, ((ViewGroup)view("container_popup")).getChildCount());

		page("prev_button");
		assertEquals("9 / 9", text("page_label"));
		assertEquals(SyokuzaiCSV.getInstance(act).getName(522), text("item_label_11"));
		// Slot 21 on the last page has empty text, past the end of the ingredient list.
		assertEquals("", text("item_label_21"));
		tap("icon_11");
		assertTrue(((ViewGroup)view("container_popup")).getChildCount() > 0);
		closePopupByTouch();
		page("next_button");
		assertEquals("1 / 9", text("page_label"));
	}
}
