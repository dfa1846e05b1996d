/*
 * Posts one harvest notification a set time after the service is started. Each start cancels any
 * pending post and schedules a new one, so repeated starts restart the wait. The notification
 * opens MainActivity and clears itself when tapped. Any pending post is dropped when the service
 * is destroyed.
 */
package jp.app.okinawa;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import jp.myem.lib.Util;

/**
 * アプリが裏にある間に動くサービス
 * 畑の成長時間が過ぎたら、収穫できることを一度だけ通知する
 */
public class NotifyService extends Service {

	private static final String CHANNEL_ID = "syukaku";
	private static final int NOTIFY_ID = 1;

	private final Handler mHandler = new Handler();

	private final Runnable mNotify = new Runnable() {
		public void run() {
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// The channel is created before every post. Android accepts repeated creation of the
			// same channel ID.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(Util.getId(NotifyService.this, "app_name", "string")), NotificationManager.IMPORTANCE_DEFAULT));
			Intent intent = new Intent(NotifyService.this, MainActivity.class);
			PendingIntent pi = PendingIntent.getActivity(NotifyService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			Notification n = new Notification.Builder(NotifyService.this, CHANNEL_ID)
					.setSmallIcon(Util.getDrawableId(NotifyService.this, "icon"))
					.setContentTitle(getString(Util.getId(NotifyService.this, "app_name", "string")))
					.setContentText(getString(Util.getId(NotifyService.this, "MSG_NOTIFY_SYUKAKU", "string")))
					.setContentIntent(pi)
					.setAutoCancel(true)
					.build();
			nm.notify(NOTIFY_ID, n);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mHandler.removeCallbacks(mNotify);
		// Converts the resource's seconds to milliseconds. The 1000L keeps the product a long; for
		// example, 3600 gives 3,600,000 ms.
		long wait = getResources().getInteger(Util.getId(this, "SYUUKAKU_EVOLVE_TIME", "integer")) * 1000L;
		mHandler.postDelayed(mNotify, wait);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mNotify);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
