/*
 * Registers six full-screen ad spots, whose ids come from string resources, and shows one of them
 * by index on request. The fields are resolved through Util.APPLICATION_CONTEXT when the object is
 * built, so that context must be set first. The constructor then registers and starts each spot in
 * array order.
 */
package add.xnos;

import android.app.Activity;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.myem.lib.Util;

public class ViewImobileInterstitial {
	// Properties
    final String INTERSTITIAL_PUBLISHER_ID = Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "INTERSTITIAL_PUBLISHER_ID", "string"));
    final String INTERSTITIAL_MEDIA_ID = Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "INTERSTITIAL_MEDIA_ID", "string"));
    final String[] SPOT_ID = new String[]{
    		Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "INTERSTITIAL_SPOT_ID_1", "string")),
    		Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "INTERSTITIAL_SPOT_ID_2", "string")),
    		Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "INTERSTITIAL_SPOT_ID_3", "string")),
    		Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "INTERSTITIAL_SPOT_ID_4", "string")),
    		Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "INTERSTITIAL_SPOT_ID_5", "string")),
    		Util.APPLICATION_CONTEXT.getString(Util.getId(Util.APPLICATION_CONTEXT, "INTERSTITIAL_SPOT_ID_6", "string")),
    };
    
    
    public ViewImobileInterstitial(Activity activity){
        // ここで、フルスクリーン広告の各spotをregisterしてstartする。
        for(String element : SPOT_ID){
            ImobileSdkAd.registerSpotFullScreen(activity, INTERSTITIAL_PUBLISHER_ID, INTERSTITIAL_MEDIA_ID, element);
            ImobileSdkAd.start(element);
        }
    }
    
    public void destroy(){
    	ImobileSdkAd.activityDestory();
    }
    
    /**
     * 番号のspotIdで広告のフルスクリーンを呼び出すメッソド
     * @param index
     */
    public void call(Activity activity, int index){
    	// Indexes outside 0–5 return without showing anything. The overlay uses 0 for
    	// SCENE_KAIHATSU_SUCCESS and 1 for SCENE_MACHI.
    	if(index < 0 || index >= SPOT_ID.length){return;}
    	ImobileSdkAd.showAd(activity, SPOT_ID[index]);
    }
}
