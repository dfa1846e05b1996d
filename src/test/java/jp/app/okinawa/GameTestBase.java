/*
 * Shared base for the game tests under Robolectric. Before each test it empties the preference
 * maps and nulls the CSV singletons through reflection, and after each test it tears the activity
 * down. In between it offers helpers to start on the home screen, find views by resource name,
 * click or touch them, run queued main-thread work, and read dialogs and bitmaps.
 */
package jp.app.okinawa;

import static org.robolectric.Shadows.shadowOf;

import add.xnos.util.CaverPreferences;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.myem.lib.Util;

/**
 * Starts the game as MainActivity does and leaves no static state behind: the preference cache,
 * the CSV singletons and the overlay live on between tests in one JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity act;

	@Before
	public void resetStaticState() throws Exception {
		// Clearing these private static maps is what lets DataTest call this method mid-test to
		// act as a fresh start.
		for (String name : new String[] {"mapInt", "mapBoolean", "mapLong", "mapString"}) {
			Field f = CaverPreferences.class.getDeclaredField(name);
			f.setAccessible(true);
			((Map<?, ?>)f.get(null)).clear();
		}
		for (Class<?> c : new Class<?>[] {ProductCSV.class, StationCSV.class, KippuCSV.class, SyokuzaiCSV.class, ZakkaCSV.class, FrequencyCSV.class}) {
			Field f = c.getDeclaredField("sInstance");
			f.setAccessible(true);
			// Each of the six classes must declare a static sInstance field; otherwise
			// getDeclaredField throws and every test fails in setup.
			f.set(null, null);
		}
	}

	@After
	public void finish() {
		if (controller != null) controller.pause().stop().destroy();
		// Running queued work after destroy lets posted callbacks finish before the next test's
		// reset.
		idle();
	}

	/** MainActivity, with the splash's hand-over to the home screen (scene 2) done at once. */
	protected MainActivity startHome() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		act = controller.get();
		// Calls changeToView directly, so the test never waits on the splash timer.
		act.changeToView(MainActivity.SCENE_HOME, null);
		idle();
		return act;
	}

	protected void idle() {
		// Runs main-looper tasks due within the next 100 ms of simulated time, advancing the
		// clock, so short delays set by the screens fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	protected <T extends View> T view(String name) {
		return act.findViewById(Util.getId(act, name, "id"));
	}

	protected void tap(String name) {
		View v = view(name);
		v.performClick();
		idle();
	}

	/** a real tap, through the activity's touch path */
	protected void touch(View v) {
		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		// Aims at the view's centre in screen coordinates: a view at (100, 200) sized 80 by 40 is
		// touched at (140, 220).
		float x = pos[0] + v.getWidth() / 2f;
		float y = pos[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		act.dispatchTouchEvent(down);
		// The up event is stamped 50 ms after the down event, at the same point.
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		act.dispatchTouchEvent(up);
		idle();
	}

	protected String string(String name) {
		return act.getString(Util.getId(act, name, "string"));
	}

	protected AlertDialog latestDialog() {
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	protected static Bitmap bitmapOf(ImageView v) {
		// Returns null when the view shows no drawable or a drawable that isn't a BitmapDrawable.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable)v.getDrawable()).getBitmap() : null;
	}
}
