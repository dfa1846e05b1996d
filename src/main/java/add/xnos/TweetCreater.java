/*
 * Builds share content for a finished ekiben. tweetImage renders a 640×640 bitmap with a
 * background, the item picture, its name and its description wrapped into 17-character lines.
 * tweetComment fills the TWEET_TEMPLATE string with the app name, the item name and the percentage
 * of products created so far. Both look the product up by id through ProductCSV, so the id must
 * exist there. insentive is separate: it adds 2000 to the stored money, then calls
 * UpdateInitSyokuzai.maxFoods.
 */
package add.xnos;

import add.xnos.util.UpdateInitSyokuzai;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;

import java.util.Vector;

import jp.myem.lib.Util;

public class TweetCreater {
	static public Bitmap tweetImage(
			Context context,
			int ekibenId) {
		Resources res = context.getResources();
		
		ProductCSV._Product ekiben = ProductCSV.getInstance(context).get(ekibenId);
        String name = ekiben.getName();
        String info = ekiben.getDescZukan();
		
		Bitmap result = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		Bitmap back = BitmapFactory.decodeResource(
        		res, Util.getDrawableId(context, "recipe_bg_seikou"));
		int drawableId = Util.getDrawableId(context,
        		"ekiben_item_ekiben_"+String.valueOf(ekibenId));
		Bitmap bm = BitmapFactory.decodeResource(res,drawableId);
		
		Vector<String> buf = new Vector<String>();
		int infoLength = info.length();
		// Splits info into 17-character chunks; once 17 or fewer characters remain, the rest
		// becomes the last chunk. A 40-character text gives [0,17), [17,34), then [34,40). An
		// empty info leaves buf empty, and no description is drawn.
		for(int i = 0; i < infoLength;){
			if(infoLength - 1 < i+17){
				buf.add(info.substring(i, infoLength));
                break;
			}else{
				buf.add(info.substring(i, i+17));
				i += 17;
			}
			
		}

		Canvas canvas = new Canvas(result);
		
		// The background is drawn 100 pixels up, so its top 100 rows fall outside the result.
		canvas.drawBitmap(back, 0, -100, null);
		// The item picture is centred horizontally with its top at y 100. It and the background
		// are recycled once drawn, so only result stays usable.
		canvas.drawBitmap(bm, (640-bm.getWidth())/2, 100, null);
		Paint titlePaint = new Paint();
		titlePaint.setColor(Color.BLACK);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(50);
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		titlePaint.setTextAlign(Paint.Align.CENTER);

		canvas.drawText(name, 320, 70, titlePaint);
		
		Paint p2 = new Paint();
		p2.setColor(Color.BLACK);
		p2.setAntiAlias(true);
		p2.setTextSize(30);
		p2.setTypeface(Typeface.DEFAULT_BOLD);
		p2.setTextAlign(Paint.Align.LEFT);

		if( 1 <= buf.size()){
			String str = buf.get(0);
			float wid = p2.measureText(str);
			// Every line starts at the x that centres the first, full-length chunk, so a shorter
			// last line stays left-aligned under it. Line i has its baseline at 470 + 30·i.
			float x = (640 - wid) / 2;
			for(int i = 0; i < buf.size(); i++){
				canvas.drawText(buf.get(i), x , i*30 + 470,p2);
			}
		}
		
		bm.recycle();
		back.recycle();

		return result;
	}
	
    static public String tweetComment(Context context, int ekibenId)  {
    	String appName = context.getString(Util.getId(context, "app_name", "string"));
    	ProductCSV._Product ekiben = ProductCSV.getInstance(context).get(ekibenId);
        String itemName = ekiben.getName();
        
        // 駅弁完成_図鑑完成度
        SparseArray<ProductCSV._Product> ekibenList = ProductCSV.getInstance(context).getAll();
        int ekibenSize = ekibenList.size();
        int ekibenCount = 0;
        for (int j = 0; j < ekibenSize; j++) {
            int key = ekibenList.keyAt(j);
            int id = ekibenList.get(key).getId();
            if (PrefDAO.isEkibenCreated(context,id)) {
                ekibenCount += 1;
            }
        }
        // Integer division truncates: 7 created out of 30 gives 700 / 30 = 23, shown as "23%".
        int comp = ekibenCount * 100 / ekibenSize; 
        String comment = String.format(
	        	context.getString(Util.getId(context, "TWEET_TEMPLATE", "string")),
	        	appName, itemName, (Integer.toString(comp) + "%"));

        return comment;
    }
    
    static public void insentive(Context context) {
    	int coin = PrefDAO.getMoney(context);
        PrefDAO.setMoney(context, coin + 2000);
        UpdateInitSyokuzai.maxFoods(context);
    }
}
