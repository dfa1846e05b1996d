/*
 * Places inline icon ads from the ad SDK over the game. The constructor registers and starts one
 * icon spot, then builds two hidden groups, each with two ad containers positioned in a layout
 * scaled to the screen. changeAd shows at most one group at a time. Both groups show the same
 * SPOT_ID with the same params. destroy empties the groups, nulls them and ends the SDK's activity
 * session, so changeAd must not be called afterwards.
 */
package add.xnos;

import add.xnos.util.UtilPos;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.myem.lib.Util;

public class ViewImobileIcon {
    private FrameLayout _frame1 = null;
    private FrameLayout _frame2 = null;

    public ViewImobileIcon(FrameLayout overlay, Activity activity){
        // ここで main view、layoutにFrameLayoutを追加する処理を行う。
        String ICON_PUBLISHER_ID = Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "ICON_PUBLISHER_ID", "string"));
        String ICON_MEDIA_ID = Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "ICON_MEDIA_ID", "string"));
        String SPOT_ID = Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "ICON_SPOT_ID", "string"));
        ImobileSdkAd.registerSpotInline(activity, ICON_PUBLISHER_ID, ICON_MEDIA_ID, SPOT_ID);
        ImobileSdkAd.start(SPOT_ID);
        
        // Scales the 640×960 design layout (SUPPORTSIZEX/Y) by width. If UtilPos reports 1080 by
        // 1920: ratio is 1.6875, ysize is 1620, and topy is 1920 − 40 − 1620 = 260.
        final float ratio = 1.0f * UtilPos.getDispalayWidth(activity) / XnosValue.SUPPORTSIZEX;
        final int ysize = (int)(XnosValue.SUPPORTSIZEY * ratio);
        final int topy = UtilPos.getDispalayHeight(activity) - 40 - ysize;
        
        // With ratio 1.6875: iconsize is 118, dx is −118 and dy is 142. adFrame11 then lands at x
        // ≈ 0 (−118 + 118.1) and y ≈ 1352 (142 + 717·1.6875). Each container is 2·iconsize square.
        int iconsize = (int)(70 * ratio);
        int dx = -iconsize;
        int dy = topy - iconsize;

    	ImobileIconParams params = new ImobileIconParams();
    	params.setIconNumber(1);
    	params.setIconTitleShadowEnable(false);
    	params.setIconTitleFontColor("#000000");
    	params.setIconTitleEnable(false);
    	params.setIconViewLayoutWidth(iconsize);

    	// 広告タイプ1のアイコン
    	_frame1 = new FrameLayout(activity);
    	_frame1.setVisibility(View.GONE);
    	overlay.addView(_frame1);
    	FrameLayout adFrame11 = new FrameLayout(activity);
    	adFrame11.setLayoutParams(new ViewGroup.LayoutParams(iconsize * 2, iconsize * 2));
    	_frame1.addView(adFrame11);
    	adFrame11.setTranslationX(dx + 70 * ratio);
    	adFrame11.setTranslationY(dy + 717 * ratio);
    	ImobileSdkAd.showAd(activity, SPOT_ID, adFrame11, params);
    	
    	FrameLayout adFrame12 = new FrameLayout(activity);
    	adFrame12.setLayoutParams(new ViewGroup.LayoutParams(iconsize * 2, iconsize * 2));
    	_frame1.addView(adFrame12);
    	adFrame12.setTranslationX(dx + 570 * ratio);
    	adFrame12.setTranslationY(dy + 717 * ratio);
    	ImobileSdkAd.showAd(activity, SPOT_ID, adFrame12, params);

		// 広告タイプ2のアイコン
    	_frame2 = new FrameLayout(activity);
    	_frame2.setVisibility(View.GONE);
    	overlay.addView(_frame2);
    	
    	FrameLayout adFrame21 = new FrameLayout(activity);
    	adFrame21.setLayoutParams(new ViewGroup.LayoutParams(iconsize * 2, iconsize * 2));
    	_frame2.addView(adFrame21);
    	adFrame21.setTranslationX(dx + 440 * ratio);
    	adFrame21.setTranslationY(dy + 703 * ratio);
    	ImobileSdkAd.showAd(activity, SPOT_ID, adFrame21, params);
    	
    	FrameLayout adFrame22 = new FrameLayout(activity);
    	adFrame22.setLayoutParams(new ViewGroup.LayoutParams(iconsize * 2, iconsize * 2));
    	_frame2.addView(adFrame22);
    	adFrame22.setTranslationX(dx + 570 * ratio);
    	adFrame22.setTranslationY(dy + 703 * ratio);
    	ImobileSdkAd.showAd(activity, SPOT_ID, adFrame22, params);
    }

    /**
     * 0 hides both groups; 1 or 2 shows that group and hides the other. Any other value changes
     * nothing, including the −1 the overlay starts with. bringToFront lifts the shown group above
     * overlay children added after it.
     */
    public void changeAd(int type) {
    	if ( type == 0) {
    		_frame1.setVisibility(View.GONE);
    		_frame2.setVisibility(View.GONE);
    	} else if ( 1 == type ) {
    		_frame1.bringToFront();
    		_frame1.setVisibility(View.VISIBLE);
    		_frame2.setVisibility(View.GONE);
    	} else if ( 2 == type ) {
    		_frame1.setVisibility(View.GONE);
    		_frame2.setVisibility(View.VISIBLE);
    		_frame2.bringToFront();
    	}
    }
    
    public void destroy() {
    	if(_frame1 != null){
    		_frame1.removeAllViews();
    		_frame1 = null;
    	}
    	if(_frame2 != null){
    		_frame2.removeAllViews();
    		_frame2 = null;
    	}
        ImobileSdkAd.activityDestory();
    }
}
