/*
 * Draws a vertical column of index entries, evenly spaced down the view, and turns touches on it
 * into entry-change callbacks. The entries come from letters, which the constructors switch to
 * jpLetters when ApplicationManager reports Japanese, and which setB can replace.
 * repaintRightToolView can shrink the used height by mheight, and both onDraw and
 * dispatchTouchEvent divide that same height, so drawn slots and touch slots share one scale. A
 * static Timer, shared by every instance, is stopped on touch-down and restarted on touch-up, so
 * the layout held in LocalMusicWhiteFragment.mright_tool_layout is hidden two seconds after the
 * finger lifts.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteFragment;

import java.util.Timer;
import java.util.TimerTask;

public class Righttoolview extends View{
	/**
	 * Entries in top-to-bottom order; onDraw and dispatchTouchEvent both index this array, so its
	 * length sets the slot count.
	 */
	private String[] letters = {  
			"\u2460", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#" };
	/**
	 * The same entries plus extra ones before the final "#", used for Japanese; the longer array
	 * makes each slot shorter.
	 */
	private String[] jpLetters = { "\u2460", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "\u3042", "\u304b", "\u3055", "\u305f", "\u306a", "\u306f",
            "\u307e", "\u3084", "\u3089", "\u308f", "#" };
	/**
	 * When true, the drawn and touchable height is getHeight() minus mheight; only
	 * repaintRightToolView sets it.
	 */
	private boolean fgSearch = false;
	private int mheight;
	
	private static final String TAG = "Righttoolview";
	
	public static final String numberConstStr="\u2460";
	
	/**
	 * Index of the entry last reported to the listener, or -1, so a touch staying on the same
	 * index does not fire the callback again.
	 */
	int choose = -1;// 选中
	
	Paint paint = new Paint();
	Paint paint2 = new Paint();
	// 触摸事件
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Shared by all instances; stopTimer nulls it and startTimer replaces it, because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	static Timer mTimer = new Timer();
	public boolean cancelHide;
	
	static MyRunnable mRunnable =new MyRunnable();
	
	/**
	 * True from a touch-down or move until MyRunnable runs; ACTION_CANCEL restarts the hide timer
	 * only while it is false.
	 */
	public static boolean isBusy;
	
	boolean showBkg = false;
	
	public Righttoolview(Context context) {
	    super(context);
	    if (ApplicationManager.isJPLanguage()) {
	    	letters = jpLetters;
	    }
    }
	
	public Righttoolview(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    if (ApplicationManager.isJPLanguage()) {
	    	letters = jpLetters;
	    }
    }

	public Righttoolview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (ApplicationManager.isJPLanguage()) {
			letters = jpLetters;
		}
		String[] s = letters;
	}
	
	/**
	 * Replaces the entries without redrawing; the new array shows on the next draw and is used by
	 * the next touch.
	 */
	public void setB(String[] ls){
		letters = ls;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint2 = new Paint();
		if (showBkg) {
			RectF f = new RectF(0, 0, getWidth(), getHeight());
			paint2.setColor(getResources()
					.getColor(R.color.grey_dark));
			paint2.setAntiAlias(true);
			canvas.drawRoundRect(f, 30, 20, paint2);
			paint2.reset();
		}
		int height = 0;
		
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			if (fgSearch) {
				height = getHeight() - mheight;
			} else {
				height = getHeight();
			}
			int width = getWidth(); // 获取对应宽度
			// Integer split: 560 px over 28 entries gives 20 px slots, and any remainder stays
			// unused at the bottom.
			int singleHeight = height / letters.length, gap;
			for (int i = 0; i < letters.length; i++) {
				paint.setColor(getResources().getColor(R.color.text_highlight));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				// Text size is three quarters of the smaller of width and slot height: width 40
				// with slot 20 gives gap 60 and text size 15.
				if (width < singleHeight) {
					gap = width * 3;
				}else{
					gap = singleHeight * 3;
				}
				paint.setTextSize(gap / 4);
				paint.setColor(getResources().getColor(R.color.text_highlight));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				// Centres each entry horizontally; its baseline sits at the bottom of its slot,
				// singleHeight * (i + 1).
				float xPos = width / 2 - paint.measureText(letters[i])/2;
				canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, paint);
				paint.reset();// 重置画笔
				if (showBkg) {
					RectF f = new RectF(0, 0, getWidth(), getHeight());
					paint2.setColor(getResources()
							.getColor(R.color.grey_dark));
					paint2.setAntiAlias(true);
					canvas.drawRoundRect(f, 30, 20, paint2);
					paint2.reset();
				}
			}
		}else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			// Landscape uses the same layout as portrait; an orientation that is neither draws no
			// entries.
			if (fgSearch) {
				height = getHeight() - mheight;
			} else {
				height = getHeight();
			}
			int width = getWidth(); // 获取对应宽度
			int singleHeight = height / letters.length, gap;
			
			for (int i = 0; i < letters.length; i++) {
				paint.setColor(getResources().getColor(R.color.text_highlight));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				if (width < singleHeight) {
					gap = width * 3;
				}else{
					gap = singleHeight * 3;
				}
				paint.setTextSize(gap / 4);
				paint.setColor(getResources().getColor(R.color.text_highlight));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				float xPos = width / 2 - paint.measureText(letters[i])/2;
				canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, paint);
				paint.reset();// 重置画笔
				if (showBkg) {
					RectF f = new RectF(0, 0, getWidth(), getHeight());
					paint2.setColor(getResources()
							.getColor(R.color.grey_dark));
					paint2.setAntiAlias(true);
					canvas.drawRoundRect(f, 30, 20, paint2);
					paint2.reset();
				}
			}
		}
		// The background drawable is chosen again on every draw, so a night-mode change shows at
		// the next redraw.
		if (ApplicationManager.getInstance().isNightMode()) {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.righttool_bg_black));
		} else {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.righttool_bg));
		}
	}
	
	/**
	 * Only a true fg stores the offset; a false call just redraws, so once set fgSearch stays true
	 * and mheight keeps its last value. Example: afterHead 120 on a 680 px view leaves 560 px for
	 * the entries.
	 */
	public void repaintRightToolView(int afterHead,boolean fg){
		if(fg){
			Log.i(TAG,"the fg_search is true and the search height is "+afterHead);
			fgSearch = fg;
			mheight = afterHead;
			invalidate();
		}else{
			invalidate();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener =    onTouchingLetterChangedListener;
		// Maps the touch to a slot using the drawn height, e.g. y 300 on a 560 px view with 28
		// entries gives index 15. The cast truncates toward zero, so small negative y still gives
		// 0.
		final int c = (int) (y / (fgSearch ? getHeight() - mheight : getHeight()) * (letters.length));
		// An index equal to letters.length passes this check but is dropped by the bounds test in
		// DOWN and MOVE; a positive y over a zero height gives infinity, which the cast turns into
		// Integer.MAX_VALUE and ends here.
		if (c > letters.length) {
			Log.e("righttool", "the index is out of normal");
			return false;
		}
		switch (action) {
		// Lifting the finger clears the selection and, if the tool layout is showing, starts the
		// two-second hide countdown.
		case MotionEvent.ACTION_UP:
			choose = -1;
			invalidate();
			if (LocalMusicWhiteFragment.mright_tool != null && LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE) {
				startTimer();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			isBusy = true;
			if (oldChoose != c) {
				if (listener != null) {
					if (c >= 0 && c < letters.length) {
						listener.onTouchingLetterChanged(letters[c]);
						choose = c;
						invalidate();
					}	
				}
			}

			break;
		// Touch-down stops any pending hide so the bar stays up while in use, then reports the
		// entry under the finger.
		case MotionEvent.ACTION_DOWN:
			cancelHide = true;
			isBusy = true;
			if (oldChoose != c) {
				if (listener != null) {
					if (c >= 0 && c < letters.length) {
						listener.onTouchingLetterChanged(letters[c]);
						choose = c;
						invalidate();
					}
				}
			}
			stopTimer();
			break;
		// A cancel restarts the countdown only when isBusy is false, that is after the last hide
		// ran and no touch has begun since.
		case MotionEvent.ACTION_CANCEL:
			if (!isBusy) {
				if (LocalMusicWhiteFragment.mright_tool_layout != null && LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE) {
					startTimer();
				}
			}
		default:
			break;
		}
		// Every event that reaches here is reported as handled.
		return true;
	}
	
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
	     return super.onTouchEvent(event);
	 }

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 回调接口
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * Receives the entry string from letters; called on DOWN or MOVE only when the touched
		 * index differs from choose.
		 */
		void onTouchingLetterChanged(String s);
	}
	
	/**
	 * Runs on the Timer thread, so it clears isBusy there and posts the GONE change to the layout,
	 * which runs it on the UI thread.
	 */
	static class MyRunnable extends TimerTask {
		@Override
		public void run() {
		    if (LocalMusicWhiteFragment.mright_tool_layout != null
					&& LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE) {
				isBusy = false;
				if (!isBusy) {
					LocalMusicWhiteFragment.mright_tool_layout.postDelayed(new Runnable() {
						
						@Override
						public void run() {
						  LocalMusicWhiteFragment.mright_tool_layout.setVisibility(View.GONE);
						}
					}, 10);
				}
				Log.d(TAG, " onScrollStateChanged set right tool to gone");
			}
		}
	}
	
	/**
	 * Cancels any pending hide; the null check lets it be called again when no timer exists.
	 */
	static void stopTimer() {
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Dropping the old timer first means only the latest call's two-second countdown can fire.
	 */
	static void startTimer() {
		try{
			if(mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			mRunnable = new MyRunnable();
			mTimer.schedule(mRunnable, 2000);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
