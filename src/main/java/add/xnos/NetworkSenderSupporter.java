/*
 * Copies the activity's application context, not the activity itself, into the static
 * Util.APPLICATION_CONTEXT field; init has to run before anything reads that field.
 */
package add.xnos;

import android.app.Activity;

import jp.myem.lib.Util;

/**
 * NetworkSender と XnosValue が読むアプリケーションのコンテキストを用意する
 */
public class NetworkSenderSupporter {

	public static void init(Activity act) {
		Util.APPLICATION_CONTEXT = act.getApplicationContext();
	}
}
