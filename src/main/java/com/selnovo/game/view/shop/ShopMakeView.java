/*
 * Lists the products the player has created, split into six lists by cook type, and lets the
 * player put one into a limited set of sale slots stored in preferences. setup picks the slot
 * count from the owned zakka and decodes the header, button and footer bitmaps. It then fills the
 * six lists, sorts them by price, and calls changeList(1) and updateAmount. next and prev move
 * between the lists through changeList. A tap on a list row goes to onClickListView, which checks
 * for a free slot and for ingredient stock, fills a slot, spends one unit of each ingredient and
 * refreshes the free-capacity label. ShopMakeViewController is created last, and destroy removes
 * it before the list adapter.
 */
package com.selnovo.game.view.shop;

import add.xnos._XnosOverlayView;
import add.xnos.util.TutorialView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.controller.shop.ShopMakeViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.view.listview.adapter.EkibenArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class ShopMakeView extends ViewBase
{
    public ControllerBase mController = null;

    /**
     * One list of created product ids per getRecipeCook value 1 to 6. Each list is sorted by
     * ascending price in setup, and changeList shows a copy of one of them.
     */
    private final List<Integer> mChouri1List = new ArrayList<Integer>();
    private final List<Integer> mChouri2List = new ArrayList<Integer>();
    private final List<Integer> mChouri3List = new ArrayList<Integer>();
    private final List<Integer> mChouri4List = new ArrayList<Integer>();
    private final List<Integer> mChouri5List = new ArrayList<Integer>();
    private final List<Integer> mChouri6List = new ArrayList<Integer>();

    private EkibenArrayAdapter mAdapter = null;

    /**
     * The cook list now shown, from 1 to 6 once changeList has run. It stays 0 until then.
     */
    private int mCurrentChouriId = 0;

    /**
     * Number of sale slots read from preferences: 9, 18 or 27, depending on how many zakka are
     * owned.
     */
    private int mMaxProduct = 0;

    public ShopMakeView()
    {
        super();
    }

    @Override
    public void setup(final Activity act, final IViewGroup parent, final ViewGroup view)
    {
        mActivity = act;
        mParent = parent;
        mContainer = view;

        View.inflate(act, _layout("shop_make"), view);

        final Resources res = act.getResources();

        // 雑貨の所持数によって商品の数を変える
        int zakka = 0;
        if (PrefDAO.hasZakka(act, 1)) {
            zakka++;
        }
        if (PrefDAO.hasZakka(act, 2)) {
            zakka++;
        }

        // Only zakka 1 and 2 are counted, so owning 0, 1 or 2 of them gives 9, 18 or 27 slots. The
        // default case handles zero.
        switch (zakka) {
        case 1:
            mMaxProduct = 18;
            break;

        case 2:
            mMaxProduct = 27;
            break;

        default:
            mMaxProduct = 9;
            break;
        }

        //
        // タイトルバーと戻るボタン
        //

        Bitmap bitmap;

        // タイトルバー
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int resource;
        // All six headers are decoded up front and kept in mBitmapList by resource id, because
        // changeList takes the header for the chosen cook from that map and does not decode it.
        for (int i=0; i<6; i++) {
            resource = _drawable("ekiben_header_chouri"+ String.valueOf(i+1) );
            bitmap = BitmapFactory.decodeResource(res, resource, options);
            mBitmapList.put(resource, bitmap);
        }

        bitmap = mBitmapList.get( _drawable("ekiben_header_chouri1") );

        ImageView viewer = (ImageView)act.findViewById(__("title_bar_shop_make"));
        viewer.setImageBitmap(bitmap);
        mImageViewList.add(viewer);

        viewer.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 86));
        Util.setPosition(act, viewer, 0, 0);

        // 次へボタン
        bitmap = BitmapFactory.decodeResource( res, _drawable("recipe_btn_ekinext") );
        mBitmapList.put(_drawable("recipe_btn_ekinext"), bitmap);

        viewer = (ImageView)act.findViewById(__("next_button"));
        viewer.setImageBitmap(bitmap);
        mImageViewList.add(viewer);
        Util.setImageSize(act, viewer, 80, 80);
        // x = 540 leaves the 80-wide next button 20 units from the right edge of the 640 width.
        // This mirrors the previous button at x = 20.
        Util.setPosition(act, viewer, 640-100, 3);

        // 前へボタン
        bitmap = BitmapFactory.decodeResource( res, _drawable("recipe_btn_ekiback") );
        mBitmapList.put(_drawable("recipe_btn_ekiback"), bitmap);

        viewer = (ImageView)act.findViewById(__("prev_button"));
        viewer.setImageBitmap(bitmap);
        mImageViewList.add(viewer);
        Util.setImageSize(act, viewer, 80, 80);
        Util.setPosition(act, viewer, 100-80, 3);

        //
        // 各調理済みリスト
        //

        SparseArray<ProductCSV._Product> ekibenList = ProductCSV.getInstance(act).getAll();
        int key, max;
        max = ekibenList.size();
        // Only products marked as created are listed. A cook value outside 1 to 6 matches no case,
        // so that product appears in no list.
        for (int i=0; i<max; i++) {
            key = ekibenList.keyAt(i);
            final ProductCSV._Product item = ekibenList.get(key);
            if (PrefDAO.isEkibenCreated(act, item.getId())) {
                switch (item.getRecipeCook()) {
                case 1: mChouri1List.add(item.getId()); break;
                case 2: mChouri2List.add(item.getId()); break;
                case 3: mChouri3List.add(item.getId()); break;
                case 4: mChouri4List.add(item.getId()); break;
                case 5: mChouri5List.add(item.getId()); break;
                case 6: mChouri6List.add(item.getId()); break;
                }
            }
        }

        //
        // 価格でソートをかける
        //
        List<Integer> list;

        list = mChouri1List;
        // Each comparator returns the price difference, so cheaper products come first. For
        // example, prices 300 and 500 give -200, and the 300 product sorts ahead.
        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer a, Integer b)
            {
                ProductCSV._Product productA = ekibenList.get(a);
                ProductCSV._Product productB = ekibenList.get(b);

                return productA.getPrice() - productB.getPrice();
            }
        });

        list = mChouri2List;
        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer a, Integer b)
            {
                ProductCSV._Product productA = ekibenList.get(a);
                ProductCSV._Product productB = ekibenList.get(b);

                return productA.getPrice() - productB.getPrice();
            }
        });

        list = mChouri3List;
        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer a, Integer b)
            {
                ProductCSV._Product productA = ekibenList.get(a);
                ProductCSV._Product productB = ekibenList.get(b);

                return productA.getPrice() - productB.getPrice();
            }
        });

        list = mChouri4List;
        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer a, Integer b)
            {
                ProductCSV._Product productA = ekibenList.get(a);
                ProductCSV._Product productB = ekibenList.get(b);

                return productA.getPrice() - productB.getPrice();
            }
        });

        list = mChouri5List;
        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer a, Integer b)
            {
                ProductCSV._Product productA = ekibenList.get(a);
                ProductCSV._Product productB = ekibenList.get(b);

                return productA.getPrice() - productB.getPrice();
            }
        });

        list = mChouri6List;
        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer a, Integer b)
            {
                ProductCSV._Product productA = ekibenList.get(a);
                ProductCSV._Product productB = ekibenList.get(b);

                return productA.getPrice() - productB.getPrice();
            }
        });


        //
        // リストビュー
        //

        final ListView listView = (ListView)act.findViewById(__("listview"));

        // The list starts just under the 86-high title bar and is 718 high.
        Util.setImageSize(act, listView, 640, 718);
        Util.setPosition(act, listView, 0, 86);



        // 初期リストは調理者1
        changeList(1);

        //
        // footer
        //

        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(res, _drawable("ekiben_footer_ekibenmakes"), options);
        mBitmapList.put(_drawable("ekiben_footer_ekibenmakes"), bitmap);

        ImageView footer = (ImageView)act.findViewById(__("footer"));
        footer.setImageBitmap(bitmap);
        mImageViewList.add(footer);

        footer.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 60));
        Util.setPosition(act, footer, 0, 960 - 158);
        
        // This label shows the number of free sale slots; updateAmount writes it.
        final View capacityLabel = act.findViewById(__("capacity_label"));
        Util.setImageSize(act, capacityLabel, 100, 50);
        Util.setPosition(act, capacityLabel, 100, 960-153);

        //
        // 残り容量の表示
        //
        updateAmount();

        //
        // ボタン
        //

        {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(res, _drawable("recipe_btn_back"), options);
            mBitmapList.put(_drawable("recipe_btn_back"), bitmap);
            footer = (ImageView)act.findViewById(__("exit_button"));
            footer.setImageBitmap(bitmap);
            mImageViewList.add(footer);
            footer.setImageBitmap(Util.setBitmapSize(act, bitmap, 250, 60));
            Util.setPosition(act, footer, 410, 960 - 158);
        }

        setWebView(__("webview_shop_make"), _string("ad03"), 640, 100);

        mController = new ShopMakeViewController();
        mController.setup(act, parent, this);
    }

    @Override
    public void destroy()
    {
        // Skips all teardown once mDestroyed is set, so the controller and adapter are not torn
        // down twice.
        if (mDestroyed) {
            return;
        }

        if (mController != null) {
            mController.destroy();
            mController = null;
        }

        // The list adapter is detached and destroyed before the base class teardown runs.
        cleanListView();

        super.destroy();
    }

    public void next()
    {
        // Wraps from 6 back to 1. Called while the id is still 0, it shows list 1.
        int chouri = mCurrentChouriId + 1;
        if (chouri > 6) {
            chouri = 1;
        }
        changeList(chouri);
    }

    public void prev()
    {
        // Wraps from 1 back to 6.
        int chouri = mCurrentChouriId - 1;
        if (chouri < 1) {
            chouri = 6;
        }
        changeList(chouri);
    }

    public void changeList(final int chouri)
    {
        // The old adapter is detached and destroyed before the new one is built, so only one
        // adapter at a time holds a click listener.
        cleanListView();

        List<Integer> list;

        switch (chouri) {
        // The adapter gets a copy, so the sorted master lists stay unchanged. Any value outside 1
        // to 5 shows the cook 6 list.
        case 1: list = new ArrayList<Integer>(mChouri1List); break;
        case 2: list = new ArrayList<Integer>(mChouri2List); break;
        case 3: list = new ArrayList<Integer>(mChouri3List); break;
        case 4: list = new ArrayList<Integer>(mChouri4List); break;
        case 5: list = new ArrayList<Integer>(mChouri5List); break;
        default: list = new ArrayList<Integer>(mChouri6List); break;
        }
        mAdapter = new EkibenArrayAdapter(mActivity, _layout("listview_ekiben"), list);
        mAdapter.setOnListViewClickListener(new IListViewClickListener() {
           @Override public void onClickListView(View view, Object clicker)
           {
               // The clicked item arrives as the product id, boxed as an Integer.
               final int ekibenId = (Integer)clicker;
               ShopMakeView.this.onClickListView(view, ekibenId);
               _XnosOverlayView.setScene(TutorialView.SCENE_START_SALE); // シーン通知
           }
        });

        final ListView listView = (ListView)mActivity.findViewById(__("listview"));
        listView.setAdapter(mAdapter);

        // ヘッダーの表示
        {
            final int resource = _drawable("ekiben_header_chouri" + String.valueOf(chouri));
            final Bitmap bitmap = mBitmapList.get(resource);

            final ImageView viewer = (ImageView)mActivity.findViewById(__("title_bar_shop_make"));
            viewer.setImageBitmap(Util.setBitmapSize(mActivity, bitmap, 640, 86));
        }

        // 空メッセージの表示
        {
            final View noItemLabel = mActivity.findViewById(__("no_item_label"));
            // INVISIBLE hides the empty-list label but keeps its layout space.
            noItemLabel.setVisibility(list.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        // Set only after the new list and header are in place. updateAmount follows so the label
        // matches.
        mCurrentChouriId = chouri;
        
        // 残り容量の表示
        updateAmount();
    }

    private void cleanListView()
    {
        final ListView listView = (ListView)mActivity.findViewById(__("listview"));
        if (listView != null) {
            listView.setAdapter(null);
        }

        if (mAdapter != null) {
            mAdapter.setOnListViewClickListener(null);
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    /**
     * Counts the slots from 0 to mMaxProduct - 1 that hold a positive value. With 18 slots and
     * values in slots 0, 3 and 7 it returns 3. Slots at or above mMaxProduct are never read.
     */
    private int getAmountProduct()
    {
        int ret = 0;
        long value = 0;
        for (int i=0; i<mMaxProduct; i++) {
            value = PrefDAO.getSalingProduct(mActivity, i);
            if (value > 0) {
                ret++;
            }
        }

        return ret;
    }

    /**
     * Fills the first slot whose value is zero or below with the current epoch milliseconds times
     * 1000 plus the product id. For example, 1,000 ms and id 12 give 1,000,012. Returns false,
     * writing nothing, when every slot is taken.
     */
    private boolean setAmountProduct(final int ekibenId)
    {
        boolean ret = false;
        long value = 0;
        for (int i=0; i<mMaxProduct; i++) {
            value = PrefDAO.getSalingProduct(mActivity, i);
            if (value <= 0) {
                value = (new Date().getTime() * 1000) + ekibenId;
                PrefDAO.setSalingProduct(mActivity, i, value);
                ret = true;
                break;
            }
        }

        return ret;
    }

    private void onClickListView(final View view, final int ekibenId)
    {
        // カートンの空きがあるかどうか
        int amount = getAmountProduct();
        ProductCSV._Product product = ProductCSV.getInstance(mActivity).get(ekibenId);
        
        // 空きがあるかどうかAND在庫があるかどうかチェック
        final boolean sale = amount >= mMaxProduct;
        if (sale == false)
        {
            // 在庫のチェック
            List<Integer> sozaiList = product.getRecipeSyokuzai();
            int size = sozaiList.size();
            int syo;
            for (int i=0; i<size; i++)
            {
                syo = sozaiList.get(i);
                if (PrefDAO.getSyokuzaiAmount(mActivity, syo) <= 0)
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
                    alertDialogBuilder.setMessage(_string("MSG_SYOKUZAI_NOT_ENOUGH"));
                    alertDialogBuilder.setPositiveButton("OK", null);
                    final AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
    
                    return;
                }
            }
            
            // 作成SE
            switch(mCurrentChouriId)
            {
            case 1: Sound.cookSonomama.start();        break;
            case 2: Sound.cookCollaboRice.start();    break;
            case 3: Sound.cookYakuItameru.start();    break;
            case 4: Sound.cookNikomu.start();        break;
            case 5: Sound.cookAgeru.start();        break;
            case 6: Sound.cookMusu.start();            break;
            }
            
            
            
            // 包装済み商品を追加
            setAmountProduct(ekibenId);
            
            // 消費分の在庫を減らす
            int spend;
            // The result of setAmountProduct is ignored because the capacity check above already
            // found a free slot. Each ingredient in the recipe list then drops by one unit.
            for (int i=0; i<size; i++)
            {
                syo = sozaiList.get(i);
                spend = PrefDAO.getSyokuzaiAmount(mActivity, syo);
                PrefDAO.setSyokuzaiAmount(mActivity, syo, spend-1);
            }
            
            // The list rows are redrawn after the stored values change.
            mAdapter.notifyDataSetChanged();

            // 残り容量の表示
            updateAmount();
            
        } else {
            // カートンが満タンだよって表示
            Sound.closeTouch.start();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            String msg = mActivity.getString( _string("MSG_PRODUCT_SELLING_MAX") );
            // Below 27 slots (fewer than two zakka) the shop can still grow, so the hint is added.
            if (mMaxProduct < 27)
            {
                msg += "\n"+ mActivity.getString( _string("MSG_PRODUCT_SELLING_MORE") );
            }
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setPositiveButton("OK", null);
            final AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
    }
    
    
    /**
     * 残り容量の表示を更新する
     */
    private void updateAmount()
    {
    	// 現在の残り容量を算出
        int amount = getAmountProduct();
        
        //残りの空きを算出
        amount = mMaxProduct - amount;
        
        // Shows free slots, not used ones. With 18 slots and 5 filled, the label reads 13.
        final TextView label = (TextView)mActivity.findViewById(__("capacity_label"));
        label.setText( String.valueOf( amount ) );
    }
}
