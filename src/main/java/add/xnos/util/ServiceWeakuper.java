/*
 * Starts and stops NotifyService for the given activity through explicit intents, with no state
 * kept between the two static calls.
 */
package add.xnos.util;

import android.app.Activity;
import android.content.Intent;

import jp.app.okinawa.NotifyService;

public class ServiceWeakuper
{
  public static void weakupService(Activity act)
  {
    // サービス開始．
    Intent service = new Intent(act, NotifyService.class);
    act.startService(service);
  }
  
  public static void shutdownService(Activity act)
  {
    // サービス終了．
    Intent service = new Intent(act, NotifyService.class);
    act.stopService(service);
  }
}
