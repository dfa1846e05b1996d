/*
 * Tests the town tab's shops through the real screens. Buying a ticket charges its price and opens
 * its station, and the market caps an ingredient's amount. Second goods need the first, and too
 * little money changes nothing. The record button opens a page keyed by the device id, and
 * MyZip.save reports whether it wrote.
 */
package jp.app.okinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import add.xnos.util.MyZip;
import add.xnos.util.NetworkActivity;
import add.xnos.util.UIDcreater;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.ZakkaCSV;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import jp.myem.lib.Util;

public class MachiTest extends GameTestBase {

	/** town -> shop type's icon -> enter */
	private void enterShop(String icon) {
		tap("tab_machi");
		tap(icon);
		tap("enter_button");
	}

	/** taps the buy button of the shop list's row */
	private void buyRow(int position) {
		ListView list = (ListView)((ViewGroup)view("container_machi_shop_contents")).getChildAt(0);
		// getView builds a fresh row instead of using the one on screen, so no layout pass is
		// needed before clicking.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(Util.getId(act, "button", "id")).performClick();
		idle();
	}

	private void answerYes() {
		// The dialogs here put the yes answer on the negative button.
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	private String message() {
		// Reads the message of the most recent dialog; this throws NullPointerException when no
		// dialog was shown.
		return shadowOf(latestDialog()).getMessage().toString();
	}

	@Test
	public void aBoughtTicketCostsItsPriceAndMakesItsStationReachable() {
		startHome();
		// Ticket 2 is the first row of the ticket shop, as the message check below confirms.
		KippuCSV._Kippu kippu = KippuCSV.getInstance(act).get(2);
		PrefDAO.setMoney(act, 10000);
		enterShop("shop_icon_1");
		buyRow(0);
		assertTrue(message().startsWith(kippu.getName()));
		answerYes();
		assertTrue(PrefDAO.hasTicket(act, 2));
		assertEquals(10000 - kippu.getPrice(), PrefDAO.getMoney(act));
		// The shop's money label, and after exit the home label, both show the new total formatted
		// by toMoneyFormat followed by " 円".
		assertEquals(Util.toMoneyFormat(10000 - kippu.getPrice()) + " 円", ((TextView)view("money_label_shop")).getText().toString());

		tap("exit_button");
		assertEquals(Util.toMoneyFormat(10000 - kippu.getPrice()) + " 円", ((TextView)view("money_label")).getText().toString());
		tap("tab_recipe");
		// The next station shown after buying is the ticket's station.
		tap("next_station_button");
		assertEquals(StationCSV.getInstance(act).getName(kippu.getStationId()), ((TextView)view("station_name_label")).getText().toString());
	}

	@Test
	public void theMarketSellsOneMoreEachTimeUpToTheCap() {
		startHome();
		int max = act.getResources().getInteger(Util.getId(act, "PICKED_ITEM_MAX", "integer"));
		// Starting one below the cap, the first buy reaches max. The second is refused with the
		// cap message and leaves the amount at max.
		PrefDAO.setSyokuzaiAmount(act, 101, max - 1);
		enterShop("shop_icon_2");
		buyRow(0);
		assertEquals(max, PrefDAO.getSyokuzaiAmount(act, 101));
		buyRow(0);
		assertEquals(String.format(string("MSG_SYOKUZAI_MAX"), max), message());
		assertEquals(max, PrefDAO.getSyokuzaiAmount(act, 101));
	}

	@Test
	public void goodsNamedTwoNeedTheOneBeforeThem() {
		startHome();
		PrefDAO.setMoney(act, 100000);
		enterShop("shop_icon_3");
		buyRow(1);
		// Row 1 is goods 2. With goods 1 missing, the purchase is refused without a confirmation,
		// and the message names goods 1.
		assertEquals(String.format(string("MSG_NEED_OTHER_ZAKKA"), ZakkaCSV.getInstance(act).get(1).getName()), message());
		assertFalse(PrefDAO.hasZakka(act, 2));
		buyRow(0);
		answerYes();
		assertTrue(PrefDAO.hasZakka(act, 1));
		buyRow(1);
		answerYes();
		assertTrue(PrefDAO.hasZakka(act, 2));
		// Only the two completed purchases are charged.
		assertEquals(100000 - ZakkaCSV.getInstance(act).get(1).getPrice() - ZakkaCSV.getInstance(act).get(2).getPrice(), PrefDAO.getMoney(act));
	}

	@Test
	public void tooLittleMoneyChangesNothingAndBackReturnsToTheTown() {
		startHome();
		PrefDAO.setMoney(act, 100);
		enterShop("shop_icon_1");
		buyRow(0);
		// Answering yes with 100 yen brings up the not-enough message, and the ticket and money
		// stay as they were.
		answerYes();
		assertEquals(string("MSG_MONEY_NOT_ENOUGH"), message());
		assertFalse(PrefDAO.hasTicket(act, 2));
		assertEquals(100, PrefDAO.getMoney(act));

		tap("exit_button");
		tap("shop_icon_2");
		tap("back_button");
		// back_button on a shop's entry view returns to the town, as shown by shop_icon_4 being
		// present again.
		assertNotNull(view("shop_icon_4"));
	}

	@Test
	public void theRecordButtonOpensThePlayersPage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startHome();
		tap("tab_machi");
		tap("shop_icon_4");
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(NetworkActivity.class.getName(), intent.getComponent().getClassName());

		NetworkActivity page = Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
		// The page's content root holds an image at child 0 and the WebView at child 1.
		ViewGroup root = (ViewGroup)((ViewGroup)page.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView)root.getChildAt(1);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
		// The loaded URL must be https and end with the UID from UIDcreater plus .html.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/" + UIDcreater.getUID(page) + ".html"));
		assertNotNull(bitmapOf((ImageView)root.getChildAt(0)));
	}

	@Test
	public void theIdFileSaveReportsWhetherItWrote() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File blocker = new File(dir, "blocker");
		// blocker is a plain file, so a path under it cannot be written and save must return
		// false.
		assertTrue(blocker.createNewFile());
		assertFalse(MyZip.save(new File(blocker, "id").getPath(), "id".getBytes("UTF-8")));
		assertTrue(MyZip.save(new File(dir, "id").getPath(), "id".getBytes("UTF-8")));
		// A save into the storage folder succeeds, and load returns the same bytes.
		assertEquals("id", new String(MyZip.load(new File(dir, "id").getPath()), "UTF-8"));
	}
}
