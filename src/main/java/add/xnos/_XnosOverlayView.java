/*
 * Runs the in-game overlay as a single instance behind static calls. create builds it once, adding
 * a full-screen FrameLayout that hosts icon ads, the tweet view and tutorials; further create
 * calls are ignored until destroy clears it. setScene is the main entry: each scene code picks
 * tutorial requests, the tweet panel, an interstitial and an icon group. pause and resume save
 * preferences and switch a service. A timer reports progress figures once, two hours after
 * creation. setScene, pause, resume and destroy do nothing while no instance exists.
 */
package add.xnos;

import add.xnos.util.CaverPreferences;
import add.xnos.util.NetworkSender;
import add.xnos.util.ServiceWeakuper;
import add.xnos.util.TutorialView;
import add.xnos.util.TweetView;
import add.xnos.util.UIDcreater;
import add.xnos.util.UpdateInitSyokuzai;
import add.xnos.util.UpdatePrefDAO;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.Timer;
import java.util.TimerTask;

public class _XnosOverlayView {

	// ツイート対象の駅弁ID
	private static int _tweetId = 0;
	public static void setScene(int type) {
		if ( null != _instance ) {
			_instance.__setScene( type );
		}
	}
	
	/**
	 * Kept static, so it outlives destroy and create. SCENE_KAIHATSU_SUCCESS opens the tweet panel
	 * for this id, so it must be set before that scene.
	 */
	public static void setTweetId(int id) {
		_tweetId = id;
	}
	
	public static void create(Activity act) {
		if ( null == _instance ) {
			NetworkSenderSupporter.init(act);
			_instance = new _XnosOverlayView(act);
		}
	}
	
	public static void destroy() {
		if ( null != _instance ) {
			_instance.__destroy();
			_instance = null;
		}
	}
	
	public static void pause(Activity act) {
		if ( null != _instance ) {
			_instance.__pause(act);
		}
	}
	
	public static void resume(Activity act) {
		if ( null != _instance ) {
			_instance.__resume(act);
		}
	}

	//---------------------------------------------------------------
	// 実装

	// シングルトンインスタンス
	private static _XnosOverlayView _instance = null;
	private _XnosOverlayView(Activity act) {
		_ref_act = act;
		_overlay = new FrameLayout(act); // create overray view.
		// −1 for both sizes is MATCH_PARENT, so the overlay covers the whole content area above
		// the activity's own views. Children added later draw above earlier ones.
		act.addContentView(_overlay, new ViewGroup.LayoutParams(-1, -1));

		UpdateInitSyokuzai.initFirst(act);
		
		_iconAd = new ViewImobileIcon(_overlay,act);
		_tweet = new TweetView(_overlay);
		_tutorial = new TutorialView(_overlay);
		_interstitialAd = new ViewImobileInterstitial(act);

		//---------------
		// Timer処理
		_timer = new Timer();
		//スケジュールを設定
		_timer.schedule(new TimerTask() {			
			//TimerTaskを継承したクラス。ここに実行したい処理を記述する
			@Override
			public void run() {
				// Copies the field once, so the null check and the later uses see the same value
				// even if __destroy clears _ref_act meanwhile.
				Activity act = _ref_act;
				if(act != null) {

					// 所持金
					int money = PrefDAO.getMoney(act);
					//食材達成率
		            SparseArray<SyokuzaiCSV._Syokuzai> syokuzaiList = SyokuzaiCSV.getInstance(act).getAll();
		            int syokuzaiSize = syokuzaiList.size();
		            int syokuzaiCount = 0;
		            for (int j = 0; j < syokuzaiSize; j++) {
		                int key = syokuzaiList.keyAt(j);
		                int id = syokuzaiList.get(key).getId();
		                if ( PrefDAO.getSyokuzaiAmount(act,id) != -1 ) {
		                	syokuzaiCount += 1;
		                }
		            }
	                // Ingredients whose stored amount is not −1 count as obtained. 12 of 40 gives
	                // 1200 / 40 = 30 percent, truncated.
	                int syokuzai = syokuzaiCount * 100 / syokuzaiSize; 

	                //駅弁完成_図鑑完成度
		            SparseArray<ProductCSV._Product> ekibenList = ProductCSV.getInstance(act).getAll();
		            int ekibenSize = ekibenList.size();
		            int ekibenCount = 0;
		            for (int j = 0; j < ekibenSize; j++) {
		                int key = ekibenList.keyAt(j);
		                int id = ekibenList.get(key).getId();
		                if (PrefDAO.isEkibenCreated(act,id)) {
		                    ekibenCount += 1;
		                }
		            }
	                int uriage = ekibenCount * 100 / ekibenSize; 

	                String uid = UIDcreater.getUID(act);
	                new NetworkSender(uid,""+syokuzai,""+uriage,""+money,act).execute();
				}
            }
		}, XnosValue.XGC_TIMER_INTERVAL); // 2時間後に一度実行
	}
	
	private Activity _ref_act = null;
	private FrameLayout _overlay = null; 
	private TutorialView _tutorial = null;
	private ViewImobileIcon _iconAd = null;
	private ViewImobileInterstitial _interstitialAd = null;
	private TweetView _tweet = null;

	public void __setScene(int scene) {
		Activity act = _ref_act;
		if(act != null) {
			// Preferences are saved on every scene change. The tutorial arrow is closed before any
			// scene-specific request.
			CaverPreferences.saveAll(act);

			_tutorial.closeArrowRequest();
			// A scene code that matches none of these checks leaves _AdType as it was, so the last
			// icon choice is applied again.
			if ( scene == TutorialView.SCENE_NOTHING ) {
				_tweet.close();
				_tutorial.closeArrowRequest();

				_AdType = 0;
			} 
			if ( scene == TutorialView.SCENE_SHOP ) {
				_tweet.close();
				_tutorial.openRequest(0);
				_tutorial.openRequest(8);
				// Tutorial 10 joins the shop requests only when UpdatePrefDAO.getPanCook returns
				// true; SCENE_START_SALE is where setPanCook is called.
				if ( UpdatePrefDAO.getPanCook(_ref_act) ) {
					_tutorial.openRequest(10);
				}
				
				_AdType = 1;
			}
			if ( scene == TutorialView.SCENE_GET_SYOKUZAI ) {
				_tweet.close();
				_tutorial.openRequest(1);

				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_GET_SYOKUZAI_DONE ) {
				_tweet.close();
				_tutorial.openRequest(2);
				
				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_START_RECIPE ) {
				_tweet.close();
				_tutorial.openRequest(3);

				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_START_KAIHATSU ) {
				_tweet.close();
				_tutorial.openRequest(4);
				
				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_SELECT_TYOURI ) {
				_tweet.close();
				_tutorial.openRequest(5);

				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_KAIHATSU_FAILED ) {
				_tweet.close();
				_tutorial.openRequest(6);
				
				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_KAIHATSU_SUCCESS ) {
				// This is the one scene that opens the tweet panel instead of closing it, and it
				// also shows interstitial spot 0.
				_tweet.open(_tweetId);
				_tutorial.openRequest(7);
				_interstitialAd.call(act, 0);
				
				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_CREATING_PRODUCTS ) {
				_tweet.close();
				_tutorial.openRequest(9);

				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_START_SALE ) {
				_tweet.close();
				_tutorial.closeArrowRequest();
				UpdatePrefDAO.setPanCook(_ref_act);
				
				_AdType = 0;
			}
			if ( scene == TutorialView.SCENE_MACHI ) {
				_tweet.close();
				_tutorial.openRequest(11);
				_interstitialAd.call(act, 1);
				
				// Icon group 2 shows only for SCENE_MACHI and group 1 only for SCENE_SHOP; the
				// other listed scenes hide both.
				_AdType = 2;
			}
			if ( scene == TutorialView.SCENE_ZUKAN ) {
				_tweet.close();
				_tutorial.openRequest(0);
				
				_AdType = 0;
			}

			_iconAd.changeAd(_AdType);
		}
	}
	
	/**
	 * Starts at −1, which changeAd ignores, until a listed scene sets 0, 1 or 2.
	 */
	private int _AdType = -1;
	private Timer _timer = null;
	
	private void __destroy() {
		// Cleared first, so a timer task already running finds no activity. The timer is then
		// cancelled, and each view is destroyed and dropped.
		_ref_act = null;
		
		if ( null != _timer ) {
			_timer.cancel();
			_timer = null;
		}
		
		if ( null != _tweet ) {
			_tweet.destroy();
			_tweet = null;
		}
		if ( null != _interstitialAd ) {
			_interstitialAd.destroy();
			_interstitialAd = null;
		}
		if ( null != _iconAd ) {
			_iconAd.destroy();
			_iconAd = null;
		}
		if ( null != _tutorial ) {
			_tutorial.destroy();
			_tutorial = null;
		}
		if ( null != _overlay ) {
			_overlay.removeAllViews();
			_overlay = null;
		}
	}
	
	private void __pause(Activity act) {
		CaverPreferences.saveAll(act);
		// Saves preferences, then wakes the service while the game is paused; __resume shuts it
		// down again.
		ServiceWeakuper.weakupService(act);
	}
	
	private void __resume(Activity act) {
		ServiceWeakuper.shutdownService(act);
	}
}
