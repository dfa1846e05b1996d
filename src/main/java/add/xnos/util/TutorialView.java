/*
 * Shows a step-by-step help overlay on top of a caller-supplied FrameLayout. It has three layers,
 * a dimming layer, a layer of bouncing arrows and a help image window, and the constructor builds
 * them all hidden. openRequest picks the image and arrow positions for a scene. It reveals the
 * layers only when that scene's stored step flag is unset and the previous step's flag is set.
 * Tapping the window hides the image and dim layer and sets the step flag; closeArrowRequest hides
 * everything and stops the redraw timer, and destroy releases the views.
 */
package add.xnos.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jp.myem.lib.Util;

public class TutorialView implements View.OnClickListener
{
	public static final int SCENE_NOTHING = -1;
	public static final int SCENE_SHOP = 0;
	public static final int SCENE_GET_SYOKUZAI = 1;
	public static final int SCENE_GET_SYOKUZAI_DONE = 2;
	public static final int SCENE_START_RECIPE = 3;
	public static final int SCENE_START_KAIHATSU = 4;
	public static final int SCENE_SELECT_TYOURI = 5;
	public static final int SCENE_KAIHATSU_FAILED = 6;
	public static final int SCENE_KAIHATSU_SUCCESS = 7;
	public static final int SCENE_CREATING_PRODUCTS = 9;
	public static final int SCENE_START_SALE = 10;
	public static final int SCENE_MACHI = 11;
	public static final int SCENE_ZUKAN = 12;

	/**
	 * Set by openRequest and written as done by onClick, so a tap marks the step of the most
	 * recently opened scene.
	 */
	private int _targetFlg = 0;// 対象となるチュートリアルフラグ(SCENEではない)
	private FrameLayout windowFrame = null;// 必要な物を入れる親フレーム
	private ImageView _HELP  = null;// ヘルプ画像
	private ImageView _CLOSE = null;// 閉じるボタン
	private FrameLayout arrowFrame = null;// 矢印を入れる親フレーム
	private final Vector<ImageView> _arrow = new Vector<ImageView>();// 案内する矢印
	/**
	 * Created only while null; both closeArrowRequest and destroy cancel and clear it, so the next
	 * openRequest schedules a fresh one.
	 */
	private Timer _timer = null;// 矢印を再描画するタイマー
	private FrameLayout blackFrame = null;// 背景を暗くする範囲

	/**
	 * The three layers are added to frame in the order window, arrows, dim, but openRequest
	 * restacks them with bringToFront each time it shows them.
	 */
	public TutorialView(final FrameLayout frame)
	{
		Context context = frame.getContext();
		// ヘルプのウィンドウを生成
		{
			windowFrame = new FrameLayout(context);
			windowFrame.setVisibility(View.GONE);
			// The listener is on the whole window frame, not on _CLOSE, so a tap anywhere on the
			// help window counts as closing it.
			windowFrame.setOnClickListener(this);
			frame.addView(windowFrame);
		}
		_HELP = new ImageView(context);
		_HELP.setScaleType(ImageView.ScaleType.FIT_XY);
		UtilPos.setpos(context, _HELP, 37,150,566,358);
		windowFrame.addView(_HELP);

		_CLOSE = new ImageView(context);
		_CLOSE.setImageResource(Util.getDrawableId(context, "btn_close"));
		_CLOSE.setScaleType(ImageView.ScaleType.FIT_XY);
		UtilPos.setpos(context, _CLOSE, 550,120,70,74);
		windowFrame.addView(_CLOSE);

		// 矢印を生成
		{
			arrowFrame = new FrameLayout(context);
			arrowFrame.setVisibility(View.GONE);
			frame.addView(arrowFrame);
		}
		// 矢印を作成(10個)
		for(int i = 0 ; i < 10 ; i++)
		{
			final ImageView imageView = new ImageView(context);
			imageView.setImageResource(Util.getDrawableId(context, "icon_yazirushi"));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Every arrow is placed at the origin; the TranslateAnimation set in openRequest
			// supplies its actual on-screen position.
			UtilPos.setpos(context, imageView, 0,0,42,32);
			imageView.bringToFront();
			arrowFrame.addView(imageView);
			_arrow.add(imageView);
		}
		{
			blackFrame = new FrameLayout(context);
			blackFrame.setVisibility(View.GONE);
			frame.addView(blackFrame);
			{
				final View nullView = new View(context);
				// 0x80000000 is ARGB black with alpha 0x80, about half opacity, so the screen
				// beneath stays visible but darkened.
				nullView.setBackgroundColor(0x80000000);
				blackFrame.addView(nullView);
			}
		}
	}
	public void destroy()
	{
		// The timer is cancelled first so its task stops posting redraws before the frames are
		// dropped.
		if(_timer != null) {_timer.cancel(); _timer = null;}
		if(blackFrame != null)
		{
			// Only the children are removed; the frames themselves stay attached to the parent
			// passed to the constructor.
			blackFrame.removeAllViews();
			blackFrame = null;
		}
		if(arrowFrame != null)
		{
			arrowFrame.removeAllViews();
			arrowFrame = null;
		}
		if(windowFrame != null)
		{
			windowFrame.removeAllViews();
			windowFrame = null;
		}
		_HELP = null;
		_CLOSE = null;
		_arrow.clear();
	}
	// ヘルプを表示依頼
	public void openRequest(final int openScene)
	{
		// Negative scenes such as SCENE_NOTHING do nothing; openScene also indexes the 12-row
		// target, resid and data tables, so it must be 0 through 11.
		if(openScene >= 0)
		{
			final int[][] target = {// 対象となるチュートリアルフラグと前段階のフラグ
					{0,-1},
					{1,0},
					{2,1},
					{3,2},
					{4,3},
					{5,4},
					{6,5},
					{7,5},
					{8,7},
					{9,8},
					{10,9},
					{11,10},
					};
			// Example: openRequest(SCENE_KAIHATSU_SUCCESS) reads row 7, {7,5}, so it shows only
			// while flag 7 is unset and flag 5 is set; scene 6 shares that prerequisite, and row
			// 0's -1 means the first step has none.
			int flgId = target[openScene][0];//現在段階-チェック対象プリファレンス
			int prevFlgId = target[openScene][1];//前段階プリファレンス
			// フラグがたっていなく...
			boolean current = UpdatePrefDAO.getTutorialStepFlg(windowFrame.getContext(), flgId);
			if(!current)
			{
				// 前段階のフラグが立っていれば表示する
				boolean prev = true;
				if(prevFlgId >= 0) prev = UpdatePrefDAO.getTutorialStepFlg(windowFrame.getContext(), prevFlgId);

				if(prev)
				{
					_targetFlg = flgId;

					// ヘルプ画像の設定
					{
						final Context context = windowFrame.getContext();
						final int[] resid = {
								Util.getDrawableId(context,"help1"),
								Util.getDrawableId(context,"help2"),
								Util.getDrawableId(context,"help3"),
								Util.getDrawableId(context,"help4"),
								Util.getDrawableId(context,"help5"),
								Util.getDrawableId(context,"help6"),
								Util.getDrawableId(context,"help7"),
								Util.getDrawableId(context,"help8"),
								Util.getDrawableId(context,"help9"),
								Util.getDrawableId(context,"help10"),
								Util.getDrawableId(context,"help11"),
								Util.getDrawableId(context,"help12"),
						};
						// Help images map one-to-one by scene index, so scene 0 shows help1 and
						// scene 11 shows help12.
						_HELP.setImageResource(resid[openScene]);
					}
					// 矢印の座標設定
					{
						// Each scene row holds one x,y pair per arrow, ten in all to match the ten
						// views in _arrow; scenes using fewer arrows pad with -999 pairs, and
						// scene 6 uses none.
						final int[][][] data = {
								{{45,770},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{100,20},{150,130},{410,130},{120,220},{300,400},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{170,770},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{55,30},{540,30},{520,180},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{90,160},{300,160},{500,160},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{90,290},{300,290},{500,290},{90,510},{300,510},{500,510},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{310,670},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{310,550},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{40,-65},{560,-65},{540,75},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{422,770},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
								{{160,60},{430,60},{160,360},{430,360},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999}},
						};
						int index = 0;
						// Arrows are paired with pairs by position, so the Nth view takes the Nth
						// pair of the scene.
						for(final View imageView : _arrow)
						{
							final int x_ = data[openScene][index][0];
							final int y_ = data[openScene][index][1];
							index++;
							final Context context = arrowFrame.getContext();
							final int x = UtilPos.getDisplayX(context, x_);
							final int y0 = UtilPos.getDisplayY(context, y_);
							// The arrow bounces between y and y+40 with x fixed, both ends
							// converted by UtilPos like the table values; for scene 0 the first
							// arrow moves between (45,770) and (45,810) before conversion.
							final int y1 = UtilPos.getDisplayY(context, y_ + 40);
							final Animation anim = new TranslateAnimation(x,x, y0,y1);//値調整
							// REVERSE with INFINITE repeats makes each arrow travel down for 1000
							// ms and back up for 1000 ms without end.
							anim.setRepeatMode(Animation.REVERSE);
							anim.setRepeatCount(Animation.INFINITE);
							anim.setInterpolator(new AccelerateDecelerateInterpolator());
							anim.setDuration(1000);//値調整
							imageView.setAnimation(anim);
						}
					}
					// タイマー設定
					{
						// Guarded so repeated openRequest calls do not stack timers.
						if(_timer == null)
						{
							_timer = new Timer();
							_timer.schedule(new TimerTask(){
								@Override
								public void run()
								{
									if(arrowFrame != null)
									{
										// postInvalidate is used because the TimerTask runs on the
										// timer's background thread; redrawing every 60 ms keeps
										// the arrow animations advancing.
										arrowFrame.postInvalidate();
									}
								}
							},0,60);
						}
					}
					// 表示設定
					{
						// Each layer is brought to front in turn, leaving the window on top, the
						// arrows below it and the dim layer under both.
						blackFrame.setVisibility(View.VISIBLE);
						blackFrame.bringToFront();

						arrowFrame.setVisibility(View.VISIBLE);
						arrowFrame.bringToFront();

						windowFrame.setVisibility(View.VISIBLE);
						windowFrame.bringToFront();
					}
				}
			}
		}
	}

	// 矢印遷移を終了
	public void closeArrowRequest()
	{
		// 矢印タイマー解除
		{
			if(_timer != null) {_timer.cancel(); _timer = null;}
		}
		// 表示設定
		{
			windowFrame.setVisibility(View.GONE);
			arrowFrame.setVisibility(View.GONE);
			blackFrame.setVisibility(View.GONE);
		}
	}

	// 閉じるをタップ
	@Override
	public void onClick(View v) {
		// Only the window and dim layer are hidden here; the arrows keep bouncing until
		// closeArrowRequest.
		windowFrame.setVisibility(View.GONE);
		blackFrame.setVisibility(View.GONE);
		// Marking the flag stops this scene from reopening and satisfies the prerequisite of the
		// next scene in the openRequest table.
		UpdatePrefDAO.setTutorialStepFlg(windowFrame.getContext(), _targetFlg);
	}

}
