/*
 * Robolectric tests of the shop scene: selling from the shelf, cooking developed products into
 * shelf slots, the help screen and the ad icons. A shelf slot is stored through PrefDAO as a long,
 * start time in milliseconds × 1000 + product id, with -1 meaning empty; tests write such values
 * to place or fill slots. Cooking goes make_button, then one next_button tap per way, then a row's
 * button. The ad test serves icons from a local HTTP server on port 8080 that lives only for that
 * test.
 */
package jp.app.okinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.view.HomeViewGroup;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Date;

import org.junit.Test;

public class ShopTest extends GameTestBase {

	/** the first product cooked the given way */
	private ProductCSV._Product product(int cook) {
		// Scans upward from id 1 and returns the lowest id with that way; there is no upper bound,
		// so the data must contain that way.
		for (int id = 1; ; id++) {
			ProductCSV._Product p = ProductCSV.getInstance(act).get(id);
			if (p.getRecipeCook() == cook) return p;
		}
	}

	private void stock(ProductCSV._Product p, int amount) {
		// Sets every recipe ingredient of p to the same amount.
		for (int id : p.getRecipeSyokuzai()) PrefDAO.setSyokuzaiAmount(act, id, amount);
	}

	/** opens the cooking screen on the list of the given way and taps the first row's button */
	private void cookFirstRow(int cook) {
		tap("make_button");
		// The screen opens on way 1 and each next_button moves one way on, so way 3 takes two
		// taps.
		for (int i = 1; i < cook; i++) tap("next_button");
		ListView list = view("listview");
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(jp.myem.lib.Util.getId(act, "button", "id")).performClick();
		idle();
	}

	@Test
	public void aProductOnTheShelfSellsOnceAndPaysItsPrice() throws Exception {
		startHome();
		ProductCSV._Product p = ProductCSV.getInstance(act).get(5);
		long longAgo = new Date().getTime() - 60 * 60 * 1000L;
		// Packs start time T and the id as T × 1000 + id.
		PrefDAO.setSalingProduct(act, 0, longAgo * 1000 + p.getId());
		int money = PrefDAO.getMoney(act);

		long end = System.currentTimeMillis() + 15000;
		while (PrefDAO.getSalingProduct(act, 0) != -1 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(-1, PrefDAO.getSalingProduct(act, 0));
		assertEquals(money + p.getPrice(), PrefDAO.getMoney(act));

		// Waits past a further update to show the sale pays only once, and that the money label
		// starts with the formatted new total.
		Thread.sleep(3200);
		idle();
		assertEquals(money + p.getPrice(), PrefDAO.getMoney(act));
		assertTrue(((TextView)view("money_label")).getText().toString().startsWith(jp.myem.lib.Util.toMoneyFormat(money + p.getPrice())));
	}

	@Test
	public void cookingADevelopedProductFillsAShelfSlotAndUsesItsIngredients() {
		startHome();
		ProductCSV._Product p = product(3);
		PrefDAO.setEkibenCreated(act, p.getId(), true);
		stock(p, 2);

		cookFirstRow(3);
		// % 1000 recovers the id from the packed value. Each ingredient goes 2→1, and the
		// free-slot label reads 9 − 1 filled = 8.
		assertEquals(p.getId(), PrefDAO.getSalingProduct(act, 0) % 1000);
		for (int id : p.getRecipeSyokuzai()) assertEquals(1, PrefDAO.getSyokuzaiAmount(act, id));
		assertEquals("8", ((TextView)view("capacity_label")).getText().toString());

		tap("exit_button");
		// Leaving the cooking screen draws the product into shelf image ekiben_1.
		assertNotNull(bitmapOf((ImageView)view("ekiben_1")));
	}

	@Test
	public void cookingRefusesAFullShelfAndMissingIngredients() {
		startHome();
		ProductCSV._Product p = product(1);
		PrefDAO.setEkibenCreated(act, p.getId(), true);
		stock(p, 0);

		cookFirstRow(1);
		// With ingredients at 0, cooking is refused: no slot is filled and the amounts are
		// unchanged.
		assertEquals(string("MSG_SYOKUZAI_NOT_ENOUGH"), shadowOf(latestDialog()).getMessage().toString());
		assertEquals(-1, PrefDAO.getSalingProduct(act, 0));
		for (int id : p.getRecipeSyokuzai()) assertEquals(0, PrefDAO.getSyokuzaiAmount(act, id));
		tap("exit_button");

		stock(p, 5);
		// Fills all nine slots with product 1, started now (now × 1000 + 1), so none is due yet.
		for (int i = 0; i < 9; i++) PrefDAO.setSalingProduct(act, i, new Date().getTime() * 1000 + 1);
		cookFirstRow(1);
		assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith(string("MSG_PRODUCT_SELLING_MAX")));
		// The refusal leaves each ingredient at 5 and the free count at 9 − 9 = 0.
		for (int id : p.getRecipeSyokuzai()) assertEquals(5, PrefDAO.getSyokuzaiAmount(act, id));
		assertEquals("0", ((TextView)view("capacity_label")).getText().toString());
		tap("exit_button");

		// the shelf goods raise the slots from 9 to 18 and 27
		PrefDAO.setHasZakka(act, 1, true);
		tap("make_button");
		// Free slots are the total minus the 9 filled: 18 − 9 = 9, then 27 − 9 = 18.
		assertEquals("9", ((TextView)view("capacity_label")).getText().toString());
		tap("exit_button");
		PrefDAO.setHasZakka(act, 2, true);
		tap("make_button");
		assertEquals("18", ((TextView)view("capacity_label")).getText().toString());
	}

	@Test
	public void helpOpensOverTheShopAndClosesBackToIt() {
		startHome();
		tap("help_button");
		assertNotNull(view("container_help"));
		assertNotNull(bitmapOf((ImageView)view("help_image")));
		tap("close_help_button");
		assertNull(view("container_help"));
		assertEquals(HomeViewGroup.SCENE_SHOP, ((HomeViewGroup)act.getCurrentView()).getCurrentScene());
		assertNotNull(view("make_button"));
	}

	@Test
	public void theAdIconsLoadTheirImagesFromTheSettingsAddressAndOpenTheirPage() throws Exception {
		// A 7×7 PNG is served for every path under /ad/; its width tells the loaded icon apart
		// from any other bitmap.
		Bitmap icon = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The icons load only if the app's icon address points at this host and port; create fails
		// if the port is already taken.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.createContext("/ad/", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png.toByteArray());
			}
		});
		server.start();
		try {
			startHome();
			ImageView ad = view("ad_icon_1");
			long end = System.currentTimeMillis() + 10000;
			// The icon loads asynchronously, so the loop sleeps and drains the main looper until
			// the 7-pixel bitmap appears or 10 s pass.
			while ((bitmapOf(ad) == null || bitmapOf(ad).getWidth() != 7) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(7, bitmapOf(ad).getWidth());
		} finally {
			// Stopped in finally so the port is released even when the assertion fails.
			server.stop(0);
		}
		tap("ad_icon_2");
		// Tapping icon 2 opens ad_icon_url_base followed by "2.html".
		assertEquals(string("ad_icon_url_base") + "2.html", shadowOf(act).getNextStartedActivity().getDataString());
	}
}
