/*
 * Tests the launch and the home screen under Robolectric. The splash hands over to home on the
 * shop tab, and each tab switches the screen, tab highlight and banner. Pausing and resuming start
 * and stop NotifyService, and the service notifies after the grow time. A boot-count dialog
 * appears from the third boot until it is switched off.
 */
package jp.app.okinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.selnovo.game.view.HomeViewGroup;
import com.selnovo.game.view.SplashView;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.selnovo.game.db.PrefDAO;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import jp.myem.lib.Util;
import jp.myem.lib.view.ViewBase;

public class HomeTest extends GameTestBase {

	@Test
	public void splashHandsOverToHomeWithShopTabHighlighted() throws Exception {
		ViewBase splash = runSplash();
		HomeViewGroup home = (HomeViewGroup)act.getCurrentView();
		assertEquals(HomeViewGroup.SCENE_SHOP, home.getCurrentScene());
		// assertSame checks identity, so the tab must show the very bitmap held in the home
		// group's bitmap list under the highlighted drawable's id.
		assertSame(home.getBitmapList().get(Util.getDrawableId(act, "common_btn_ekiben_highlighted")), bitmapOf((ImageView)view("tab_shop")));
		assertNotNull(view("make_button"));
		// The splash run is the first boot of this test's fresh state.
		assertEquals(1, PrefDAO.getBootCount(act));
		assertNull(latestDialog());
		// the splash's repeating timer stops with it
		Field timer = SplashView.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		// Timer.schedule throws IllegalStateException once the timer is cancelled, which proves
		// the splash cancelled mTimer.
		assertThrows(IllegalStateException.class, () -> ((Timer)timer.get(splash)).schedule(new TimerTask() {
			public void run() {}
		}, 0));
	}

	private ViewBase runSplash() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		act = controller.get();
		// Captured before the loop so the caller still holds the splash after home replaces it.
		ViewBase splash = act.getCurrentView();
		// The splash is driven in real time: each pass sleeps 50 ms of wall time, then runs
		// whatever the main looper has queued, for up to 15 seconds. There is no assertion here;
		// callers check which screen was reached.
		long end = System.currentTimeMillis() + 15000;
		while (!(act.getCurrentView() instanceof HomeViewGroup) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return splash;
	}

	@Test
	public void eachTabShowsItsScreenHighlightsItsTabAndLoadsItsBanner() {
		startHome();
		HomeViewGroup home = (HomeViewGroup)act.getCurrentView();
		// Each row holds the tab button id, the tab image name, a view that only that screen has,
		// and the string resource holding its banner URL.
		String[][] tabs = {
			{"tab_syokuzai", "common_btn_syokuzai", "syukaku_button", "ad01"},
			{"tab_recipe", "common_btn_recipe", "station_list_button", "ad02"},
			{"tab_machi", "common_btn_machi", "shop_icon_4", "ad04"},
			{"tab_zukan", "common_btn_zukan", "page_label", "ad05"},
			{"tab_shop", "common_btn_ekiben", "make_button", "ad03"},
		};
		for (String[] tab : tabs) {
			tap(tab[0]);
			assertNotNull(tab[2], view(tab[2]));
			for (String[] other : tabs) {
				// other == tab compares row references, so only the tapped row expects the
				// _highlighted image.
				String image = other == tab ? other[1] + "_highlighted" : other[1];
				assertSame(image, home.getBitmapList().get(Util.getDrawableId(act, image)), bitmapOf((ImageView)view(other[0])));
			}
			assertEquals(string(tab[3]), shadowOf((WebView)view("webview")).getLastLoadedUrl());
		}
	}

	@Test
	public void pausingStartsTheNotifyServiceAndResumingStopsIt() {
		startHome();
		controller.pause();
		Intent started = shadowOf(act).getNextStartedService();
		assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
		controller.resume();
		assertEquals(NotifyService.class.getName(), shadowOf(act).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theServicePostsItsNotificationOnceTheFarmHasGrown() {
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager)service.get().getSystemService(Context.NOTIFICATION_SERVICE);
		int growSeconds = service.get().getResources().getInteger(Util.getId(service.get(), "SYUUKAKU_EVOLVE_TIME", "integer"));
		// Idling one second short of the grow time must post nothing. Two more seconds pass the
		// grow time, and the first notification must then carry the harvest message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(growSeconds - 1));
		assertEquals(0, shadowOf(nm).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(service.get().getString(Util.getId(service.get(), "MSG_NOTIFY_SYUKAKU", "string")), shadowOf(n).getContentText());
		service.destroy();
	}

	@Test
	public void reviewIsAskedFromTheThirdBootUntilTurnedOff() throws Exception {
		startHome();
		// A boot count of 2 makes the next launch the third boot.
		PrefDAO.setBootCount(act, 2);
		controller.pause().stop().destroy();

		runSplash();
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		// The neutral button is the one that turns the ask flag off, so getAskReview must then
		// read false.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(PrefDAO.getAskReview(act));
		controller.pause().stop().destroy();
		// reset drops the remembered dialog, so latestDialog stays null unless the fourth launch
		// shows a new one.
		org.robolectric.shadows.ShadowDialog.reset();

		runSplash();
		assertNull(latestDialog());
	}
}
