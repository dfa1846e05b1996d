/*
 * Holds shared constants for the stats reporter, the overlay layout and tweeting. XGC_APP_ID and
 * TWITTER_URL are read from string resources during class initialization, so
 * Util.APPLICATION_CONTEXT must be set before this class is first touched.
 */
package add.xnos;

import jp.myem.lib.Util;

public class XnosValue {
	public static final String XGC_SERIES_ID = "tatsujin";
	public static final int XGC_IS_DEBUG = 0; // リリースビルドでは0

	// お変えいただかなくて大丈夫な文字列
	public static final String XGC_REQUEST_SERVER_URL = "http://gc.stats.example/cgi-bin/add.cgi?u=%s&a=%s&m=%s&s=%s&t=%s&k=%s&d=%d&o=android";
	/**
	 * 2 × 60 × 60 × 1000 = 7,200,000 ms; the overlay uses it as a one-time delay.
	 */
	public static final long XGC_TIMER_INTERVAL = 1000 * 60 * 60 * 2; // 集計タイミング。2時間。
	public static final String XGC_USER_ID_KEY = "XGC_USER_ID";
	public static final String XGC_USER_PAGE_URL = "http://gcuser.stats.example/%s/%s.html";

	// アプリによって、変えてください。
	public static final String XGC_APP_ID = Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "app_dir", "string"));

	/**
	 * The design resolution that ViewImobileIcon scales from, using the ratio of the display width
	 * to SUPPORTSIZEX.
	 */
	public static int SUPPORTSIZEX = 640;
	public static int SUPPORTSIZEY = 960;
	public static int TIMEOUT = 5 * 1000;
    
    public static final String TWITTER_URL = Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "TWEET_URL", "string"));
    
    public static final int TWEETX = 0;
	public static final int TWEETY = 685;
	public static final int TWEETW = 640;
	public static final int TWEETH = 92;
}
