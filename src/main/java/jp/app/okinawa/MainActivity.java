/*
 * Hosts the whole app in one activity that also acts as the root view group. It shows the splash
 * view first. When asked for SCENE_HOME, it destroys the splash view and builds the home view
 * group in the same container. Lifecycle calls are forwarded to the current view and the overlay,
 * and touches go to the view first. The child and front containers are the same layout container.
 */
package jp.app.okinawa;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.HomeViewGroup;
import com.selnovo.game.view.SplashView;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 起動画面
 * スプラッシュを表示し、終わるとホーム画面に切り替える
 */
public class MainActivity extends Activity implements IViewGroup {

	/** ホーム画面の画面ID(スプラッシュの終了時に指定される) */
	public static final int SCENE_HOME = 2;

	public ProductCSV ekibenCSV;
	public FrequencyCSV frequencyCSV;
	public KippuCSV kippuCSV;
	public StationCSV stationCSV;
	public SyokuzaiCSV syokuzaiCSV;
	public ZakkaCSV zakkaCSV;

	private ViewBase mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getId(this, "main", "layout"));

		// 初回起動の判定は起動回数で行うため、スプラッシュが起動回数を数える前に作る
		_XnosOverlayView.create(this);

		mView = new SplashView();
		mView.setup(this, this, getChildContainer());
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// Every other scene ID is ignored here.
		if (scene == SCENE_HOME) {
			mView.destroy();
			mView = new HomeViewGroup();
			mView.setup(this, this, getChildContainer());
		}
	}

	/** 表示中の画面 */
	public ViewBase getCurrentView() {
		return mView;
	}

	@Override
	public ViewGroup getChildContainer() {
		return (ViewGroup)findViewById(Util.getId(this, "container_main", "id"));
	}

	@Override
	public ViewGroup getFrontContainer() {
		return getChildContainer();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mView is created in onCreate, so it exists for this and all later lifecycle calls.
		mView.onResume();
		_XnosOverlayView.resume(this);
	}

	@Override
	protected void onPause() {
		// The view and overlay pause before super.onPause, the reverse of the order in onResume.
		mView.onPause();
		_XnosOverlayView.pause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mView.destroy();
		_XnosOverlayView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's own handling runs only when the view does not consume the event.
		return mView.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
