/*
 * Starts MainActivity under Robolectric and waits up to 15 seconds of real time for the home
 * screen. It then prints which screen is shown and saves the window as a PNG.
 */
package jp.app.okinawa;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.selnovo.game.view.HomeViewGroup;

/**
 * The start: runs MainActivity until the splash hands over to the home screen, prints the screen
 * shown and writes target/screen.png. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity act = controller.get();
		// No assertion follows the loop, so on timeout it prints whichever screen is current.
		long end = System.currentTimeMillis() + 15000;
		while (!(act.getCurrentView() instanceof HomeViewGroup) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen shown: " + act.getCurrentView().getClass().getSimpleName());

		// NATIVE graphics mode is what makes drawing the decor view produce real pixels.
		View root = act.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		// The relative path needs a target folder in the working directory. The quality value of
		// 100 has no effect on PNG, which is lossless.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		controller.pause().stop().destroy();
	}
}
