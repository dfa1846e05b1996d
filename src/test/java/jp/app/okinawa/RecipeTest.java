/*
 * Robolectric tests of the recipe tab. They drive the home screen through inherited helpers
 * (startHome, tap, view, idle, latestDialog) and check the results in PrefDAO preferences. Each
 * test seeds preferences after startHome and then taps views by resource name. The private helpers
 * build list rows through the adapter and click their buttons, so each test reads as a sequence of
 * screens. develop runs the whole development flow: open a station row, fill slots with
 * ingredients, then pick the cooking way. The tests cover station browsing and tickets, the
 * recipe-list tabs, successful and failed development, the tweet reward and the order of tutorial
 * steps.
 */
package jp.app.okinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import add.xnos.TweetCreater;
import add.xnos.util.TutorialView;
import add.xnos.util.TweetView;
import add.xnos.util.UpdatePrefDAO;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;

import java.net.URLEncoder;

import org.junit.Test;

import jp.myem.lib.Util;

public class RecipeTest extends GameTestBase {

	/**
	 * Reads the shown text of the view with the given resource name; the cast fails if that name
	 * belongs to a view that is not a TextView.
	 */
	private String text(String name) {
		return ((TextView)view(name)).getText().toString();
	}

	private View row(ListView list, int position) {
		// Builds the row through the adapter rather than taking the list's children, so it works
		// even if the ListView was never laid out; a null convertView gives a fresh row on each
		// call, so two calls never return the same View.
		return list.getAdapter().getView(position, null, list);
	}

	private void tapRowButton(ListView list, int position) {
		// The id named button is resolved at runtime, and idle then drains the main looper so
		// dialogs or screen changes posted by the click exist before the caller asserts.
		row(list, position).findViewById(Util.getId(act, "button", "id")).performClick();
		idle();
	}

	/** a view of the overlay whose click listener is of the given class */
	private View overlayView(ViewGroup group, Class<?> listener) {
		// Depth-first: a child whose listener matches is returned before its own descendants are
		// searched, the first match in child order wins, and null comes back when nothing matches.
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// shadowOf exposes the listener set on the view, which Android offers no public getter
			// for.
			if (listener.isInstance(shadowOf(v).getOnClickListener())) return v;
			if (v instanceof ViewGroup) {
				View found = overlayView((ViewGroup)v, listener);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** recipe tab -> a row's develop button -> the given ingredients in the slots given -> the way */
	private void develop(int[] slots, int[] ingredients, int chouri) {
		tap("tab_recipe");
		// Row 0 of the current station's list is the recipe that gets developed.
		tapRowButton((ListView)view("listview_by_station"), 0);
		for (int i = 0; i < slots.length; i++) {
			tap("slot_" + slots[i]);
			// Read inside the loop so that each slot uses the picker its own tap just opened.
			ListView list = (ListView)((ViewGroup)view("container_kaihatsu_list")).getChildAt(0);
			for (int p = 0; p < list.getAdapter().getCount(); p++) {
				// Matches on the adapter item, which is the ingredient id, not on row position; if
				// the id is absent no row is tapped and that slot stays empty.
				if ((Integer)list.getAdapter().getItem(p) == ingredients[i]) tapRowButton(list, p);
			}
		}
		// slots and ingredients are paired by index, so both arrays must have the same length.
		tap("next_step_button");
		tap("chouri_" + chouri);
	}

	@Test
	public void browsingStepsThroughReachableStationsAndATicketFromTheListOpensOne() {
		startHome();
		// Gives enough money for the ticket bought below.
		PrefDAO.setMoney(act, 10000);
		StationCSV stations = StationCSV.getInstance(act);
		tap("tab_recipe");
		assertEquals(stations.getName(1), text("station_name_label"));
		assertEquals(3, ((ListView)view("listview_by_station")).getAdapter().getCount());
		tap("next_station_button");
		assertEquals(stations.getName(1), text("station_name_label"));

		tap("station_list_button");
		ListView list = view("listview_station_list");
		assertEquals(20, list.getAdapter().getCount());
		// Row 2 is a station without a ticket, so a dialog appears instead of a move; its negative
		// button leads into the ticket shop.
		row(list, 2).performClick();
		idle();
		assertEquals(string("MSG_TICKET_NOT_BOUGHT"), shadowOf(latestDialog()).getMessage().toString());
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		// the ticket shop: the ticket for station 3 is its second row
		ListView tickets = (ListView)((ViewGroup)view("container_machi_shop_contents")).getChildAt(0);
		tapRowButton(tickets, 1);
		// Dismisses the dialog that the purchase opens.
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		tap("exit_button");
		tap("next_station_button");
		assertEquals(stations.getName(3), text("station_name_label"));

		tap("station_list_button");
		// Row 0 goes back to station 1, and choosing a row closes the station list.
		row((ListView)view("listview_station_list"), 0).performClick();
		idle();
		assertNull(view("listview_station_list"));
		assertEquals(stations.getName(1), text("station_name_label"));
	}

	@Test
	public void theUndevelopedAndAllAvailableTabsListWhatTheySay() {
		startHome();
		PrefDAO.setEkibenCreated(act, 1, true);
		PrefDAO.setHasTicket(act, 2, true);
		tap("tab_recipe");
		tap("tab_mikaihatsu");
		ListView list = view("listview_recipe_list");
		assertEquals(59, list.getAdapter().getCount());
		assertEquals(2, list.getAdapter().getItem(0));
		tap("tab_all_available");
		list = view("listview_recipe_list");
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(Util.getId(act, "sumi_icon", "id")).getVisibility());
	}

	@Test
	public void theRightIngredientsAndWayMakeTheProductWhateverTheSlots() {
		startHome();
		ProductCSV._Product p = ProductCSV.getInstance(act).get(1);
		int a = p.getRecipeSyokuzai().get(0), b = p.getRecipeSyokuzai().get(1);
		PrefDAO.setSyokuzaiAmount(act, a, 2);
		PrefDAO.setSyokuzaiAmount(act, b, 1);
		develop(new int[] {3, 1}, new int[] {b, a}, p.getRecipeCook());
		assertTrue(PrefDAO.isEkibenCreated(act, 1));
		assertEquals(p.getName(), text("result_label"));
		assertEquals(1, PrefDAO.getSyokuzaiAmount(act, a));
		assertEquals(0, PrefDAO.getSyokuzaiAmount(act, b));

		// Closing removes the picker container, and the station list then marks product 1 as made.
		tap("close_kaihatsu_button");
		assertNull(view("container_kaihatsu_list"));
		View made = row((ListView)view("listview_by_station"), 0);
		assertEquals(View.VISIBLE, made.findViewById(Util.getId(act, "sumi_icon", "id")).getVisibility());
	}

	@Test
	public void aWrongTryMakesNothingButSpendsItsIngredientsAndAnEmptyOneIsRefused() {
		startHome();
		ProductCSV._Product p = ProductCSV.getInstance(act).get(1);
		int a = p.getRecipeSyokuzai().get(0);
		PrefDAO.setSyokuzaiAmount(act, a, 1);
		develop(new int[] {1}, new int[] {a}, p.getRecipeCook());
		assertEquals(string("MSG_KAIHATSU_FAILED"), text("result_label"));
		assertEquals(0, PrefDAO.getSyokuzaiAmount(act, a));
		for (int id = 1; id <= 60; id++) assertFalse(PrefDAO.isEkibenCreated(act, id));

		// no ingredient chosen, and one at 0, are refused
		tap("close_kaihatsu_button");
		tapRowButton((ListView)view("listview_by_station"), 0);
		// With no slot filled, next_step is refused by a dialog.
		tap("next_step_button");
		assertEquals(string("MSG_SELECT_SYOKUZAI"), shadowOf(latestDialog()).getMessage().toString());
		tap("slot_1");
		ListView list = (ListView)((ViewGroup)view("container_kaihatsu_list")).getChildAt(0);
		// Row 0 is an ingredient with none held, so the pick is refused and the picker stays open.
		tapRowButton(list, 0);
		assertEquals(string("MSG_SYOKUZAI_NOT_ENOUGH"), shadowOf(latestDialog()).getMessage().toString());
		assertNotNull(view("container_kaihatsu_list"));
	}

	@Test
	public void afterASuccessTheTweetPaysRefillsTheFarmAndShares() throws Exception {
		startHome();
		ProductCSV._Product p = ProductCSV.getInstance(act).get(2);
		for (int id : p.getRecipeSyokuzai()) PrefDAO.setSyokuzaiAmount(act, id, 1);
		int money = PrefDAO.getMoney(act);
		develop(new int[] {1}, new int[] {p.getRecipeSyokuzai().get(0)}, p.getRecipeCook());

		// Child 1 of the activity's content frame holds the overlay views that are searched here.
		ViewGroup overlay = (ViewGroup)((ViewGroup)act.findViewById(android.R.id.content)).getChildAt(1);
		View tweet = overlayView(overlay, TweetView.class);
		assertEquals(View.VISIBLE, ((View)tweet.getParent()).getVisibility());
		// Computed before the tap so the shared URL can be compared with it.
		String comment = TweetCreater.tweetComment(act, p.getId());
		tweet.performClick();
		idle();
		assertEquals(money + 2000, PrefDAO.getMoney(act));
		assertEquals(100L, PrefDAO.getLastEvoStartTime(act));
		// The share is started through the application, so it is read from the application's
		// shadow, not the activity's.
		Intent share = shadowOf(act.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertTrue(share.getDataString().contains(URLEncoder.encode(comment)));
		assertTrue(comment.contains(p.getName()));
		assertEquals(View.GONE, ((View)tweet.getParent()).getVisibility());
	}

	@Test
	public void aTutorialStepOpensOnlyAfterTheStepBefore() {
		startHome();
		ViewGroup overlay = (ViewGroup)((ViewGroup)act.findViewById(android.R.id.content)).getChildAt(1);
		View help = overlayView(overlay, TutorialView.class);
		// the shop's step 0 shows at the start; closing it records the step
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertTrue(UpdatePrefDAO.getTutorialStepFlg(act, 0));

		tap("tab_recipe");
		assertEquals(View.GONE, help.getVisibility());
		// Records the earlier steps directly instead of playing through them.
		UpdatePrefDAO.setTutorialStepFlg(act, 1);
		UpdatePrefDAO.setTutorialStepFlg(act, 2);
		tap("tab_shop");
		tap("tab_recipe");
		assertEquals(View.VISIBLE, help.getVisibility());
	}
}
