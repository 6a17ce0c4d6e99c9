/*
 * Custom Android view that parses timestamped lyrics, from a file or from a string, and draws them
 * centred. The current line is highlighted and the lines around it fade out near the top and
 * bottom edges. read and reads fill the static lrc_map and the blLrc flag, which onDraw,
 * SelectIndex and getIndexTime then read; being static, both are shared by every instance.
 * SelectIndex turns a playback time into the current line index, and SpeedLrc gives a step for
 * moving offsetY toward the anchor PRIMARY_OFFSET_Y. Touch drags change offsetY and send messages
 * to NowplayingPage's handler.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NowplayingLyricsView extends View{
	
	/**
	 * paint draws ordinary lines and paintHL draws the current line; init replaces both with
	 * configured instances.
	 */
	private TextPaint paint = new TextPaint();
	private TextPaint paintHL = new TextPaint();
	StaticLayout layout;
	
	private Context mContext;
	int width;
	int height;
	/**
	 * Static and shared by all instances; init overwrites it with a pixel value converted from 20
	 * sp.
	 */
	public static int INTERVAL = 20;
	/**
	 * Baseline y of the placeholder text, and the anchor that SpeedLrc steers the current line
	 * toward.
	 */
	private static int PRIMARY_OFFSET_Y = 480;
	/**
	 * Vertical scroll position: before any wrap adjustment, line i's baseline is offsetY +
	 * (SIZEWORD+INTERVAL)*i.
	 */
	private float offsetY;
	private float mX;
	private float touchY;
	/**
	 * Keys are consecutive 0-based indices in time order, rebuilt by read or reads.
	 */
	private static TreeMap<Integer,LyricsObject> lrc_map;
	/**
	 * Chooses between drawing lyrics and drawing a placeholder message in onDraw.
	 */
	private static boolean blLrc;
	private static boolean blScrollView;
	private int lrcIndex = 0;
	/**
	 * False while a finger is down; SelectIndex only clears the scroll flag when this is true.
	 */
	private static boolean canResetView;
	private static boolean isLyrics;
	
	/**
	 * After init this holds pixels, not sp; SINTERVAL is the gap between wrapped pieces of a
	 * single lyric line.
	 */
	private int SIZEWORD = 16;
	private int SINTERVAL = 4;

	public NowplayingLyricsView(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		init();
	}
	
	public NowplayingLyricsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// The colour is set on every draw, so a night-mode change takes effect without calling
		// init again.
		if(ApplicationManager.getInstance().isNightMode()){
			paint.setColor(this.getResources().getColor(R.color.white));
		}else{
			paint.setColor(this.getResources().getColor(R.color.black));
		}

		if(blLrc){
			width = canvas.getWidth();
			height = canvas.getHeight();
			
			paintHL.setTextSize(SIZEWORD);
			paint.setTextSize(SIZEWORD);
			
			int m =  0;
			if(lrc_map.size()>  lrcIndex-1){
				LyricsObject objHL = lrc_map.get(lrcIndex);
				if(objHL!= null && objHL.lrc != null){
					// A line too wide for the view is wrapped, and its pieces are stacked downward
					// by SIZEWORD+SINTERVAL each. m counts the extra rows this adds, so later
					// lines shift to make room.
					if (paintHL.measureText(objHL.lrc) > width) {
						List<String> mlist = strProcess(objHL.lrc, paintHL);
						for(int i = 0; i < mlist.size(); i ++){
							canvas.drawText(mlist.get(i),mX, offsetY+(SIZEWORD+INTERVAL)*lrcIndex + (SIZEWORD+SINTERVAL)*i, paintHL);		
						}
						m = m+mlist.size()-1;							//记录比当前歌词更低的行数超行数
					}
					else
						canvas.drawText(objHL.lrc,mX, offsetY+(SIZEWORD+INTERVAL)*lrcIndex, paintHL);
					
					// Earlier lines are drawn upward from lrcIndex-1, each raised by m extra wrap
					// rows; the loop stops at the first line whose baseline is above the top.
					for(int i = lrcIndex-1; i >=0; i --){
						objHL = lrc_map.get(i);
						int  posY = (int) offsetY+(SIZEWORD+INTERVAL)*i - (SIZEWORD+SINTERVAL)*m;
						if(posY < 0)
							break ;
						// Fade near the edge: below 50 px the line is invisible, from 50 to 249
						// alpha is posY-50 (posY 150 gives alpha 100), and beyond that alpha is
						// 250.
						if (posY < 50) {
							paint.setAlpha(0);
						} else if (posY < 250) {
							paint.setAlpha(posY - 50);
						} else {
							paint.setAlpha(250);
						}
						if(paint.measureText(objHL.lrc) > width) {						//如果当前行超行
							List<String> mlist = strProcess(objHL.lrc,paint);			//拆成每行list
							m = m+mlist.size()-1;										//记录比当前歌词更低的行数超行数
							for(int j = 0; j < mlist.size(); j ++){
								canvas.drawText(mlist.get(j),mX,offsetY+(SIZEWORD+INTERVAL)*i + (SIZEWORD+SINTERVAL)*(j-m),paint);							
							}
						}
						else{
							canvas.drawText(objHL.lrc, mX,offsetY+(SIZEWORD+INTERVAL)*i -  (SIZEWORD+SINTERVAL)*m, paint);		//正常方式画
						}
					}
					
					// Later lines are drawn downward. Here posY is the distance from the bottom
					// edge, so the loop stops once a baseline passes the bottom or the map runs
					// out.
					int n = lrcIndex;
					while(true) {
						n ++;
						if(n >= lrc_map.size()){
							break;
						}
						objHL = lrc_map.get(n);
						int posY = getHeight() - ((int) offsetY + (SIZEWORD+INTERVAL)*n + (SIZEWORD+SINTERVAL)*(m));
						if(posY < 0) {
							break;
						}
						if (posY < 50) {
							paint.setAlpha(0);
						} else if (posY < 250) {
							paint.setAlpha(posY - 50);
						} else {
							paint.setAlpha(250);
						}
						if(paint.measureText(objHL.lrc) > width) {						//如果当前行超行
							List<String> mlist = strProcess(objHL.lrc,paint);
							for(int j = 0; j < mlist.size(); j ++){
								canvas.drawText(mlist.get(j),mX,offsetY+(SIZEWORD+INTERVAL)*n + (SIZEWORD+SINTERVAL)*(j+m), paint);							
							}
							m = m+mlist.size()-1;									//记录比当前歌词更低的行数超行数
						}
						else{
							canvas.drawText(objHL.lrc,mX,offsetY+(SIZEWORD+INTERVAL)*n+(SIZEWORD+SINTERVAL)*(m), paint); //正常方式画
						}
					}
				}
			}
		}else{	
			// Placeholder branch, drawn at the fixed anchor height whenever no lyrics are loaded.
			paint.setTextSize(SIZEWORD);
			paint.setAlpha(250);
			// With no current item, "no lyrics" is shown; with an item but no lyric object,
			// "loading" is shown. A lyric flagged as none or with empty text shows "no lyrics",
			// and anything else shows "loading".
			if(NowplayingFileInfo.getmItem() == null){
				canvas.drawText("无歌词", mX, PRIMARY_OFFSET_Y, paint);
			}else if(NowplayingFileInfo.getmLyric() == null){
					canvas.drawText("正在加载歌词", mX, PRIMARY_OFFSET_Y,paint);
			}else{
				if(NowplayingFileInfo.getmLyric()!= null){
					if(NowplayingFileInfo.getmLyric().isNoLyric() 
							|| NowplayingFileInfo.getmLyric().getLyric().length() == 0)
						canvas.drawText("无歌词", mX, PRIMARY_OFFSET_Y, paint);
					else
						canvas.drawText("正在加载歌词", mX, PRIMARY_OFFSET_Y,paint);
				}else{
					canvas.drawText("无歌词", mX, PRIMARY_OFFSET_Y, paint);
				}
			
			}
		}		
		super.onDraw(canvas);
	}
	/**
	 * Splits on spaces. A word wider than the view is cut in half, and each half is halved again
	 * if still too wide, so one word gives at most four pieces. The pieces are then joined
	 * greedily with spaces until the next one would exceed width. Because tmp starts empty, the
	 * first output row begins with a space.
	 */
	private List<String> strProcess(String s, TextPaint p){
		List<String> list = new ArrayList<String>();
		
		String[] str = s.split(" ");
		
		List<String> str1 = new ArrayList<String>();
		for(int a = 0; a < str.length; a ++){			//检验长度超过一行的句子
			if(p.measureText(str[a]) > width){
				if(p.measureText(str[a].substring(0,str[a].length()/2)) > width){
					str1.add((str[a].substring(0, str[a].length()/2)).substring(0,(str[a].substring(0, str[a].length()/2)).length()/2));
					str1.add((str[a].substring(0, str[a].length()/2)).substring((str[a].substring(0, str[a].length()/2)).length()/2));
				}
				else
					str1.add(str[a].substring(0, str[a].length()/2));
				if(p.measureText(str[a].substring(str[a].length()/2)) > width){
					str1.add((str[a].substring(str[a].length()/2)).substring(0,(str[a].substring(str[a].length()/2)).length()/2));
					str1.add((str[a].substring(str[a].length()/2)).substring((str[a].substring(str[a].length()/2)).length()/2));
				}
				else
					str1.add(str[a].substring(str[a].length()/2));
			}
			else
				str1.add(str[a]);
		}
		
		String tmp = "";
		for(int i = 0; i < str1.size(); i ++){
			String t = tmp;
			t += " " +str1.get(i);					//加到tmp上直至超出宽度
			if(p.measureText(t) > width){
				list.add(tmp);						//创建数组list
				tmp = str1.get(i);
			}
			else 
				tmp = t;
			// The row still being built is added after the last piece, so no text is dropped.
			if(i == str1.size()-1){
				list.add(tmp);
			}
		}
		return list;
	}
	/**
	 * touchY keeps the previous event's y; on a move it briefly becomes the delta since that
	 * event. Consumes every event so that moves and the release keep arriving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				canResetView = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, a previous y of 300 and a current y of 310 give a delta of 10,
				// which moves the lyrics down 10 px.
				touchY = y - touchY;
				// A move of more than 5 px while lyrics are shown counts as a scroll: it flags the
				// view and notifies the page.
				if((touchY > 5 || touchY < -5) && blLrc){
					NowplayingLyricsView.setBlScrollView(true);
					if(NowplayingPage.mMsghandler != null){
						NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.MSG_MUSIC_LYRICS_CONTROL);
					}
				}
				offsetY += touchY;
				break;
			case MotionEvent.ACTION_UP:
				canResetView = true;
				// A release with no scroll is treated as a tap: the page is asked to switch back
				// to the cover.
				if(!blScrollView && NowplayingPage.mMsghandler != null){
					NowplayingLyricsView.setLyrics(false);
					NowplayingPage.needCoverAnim = true;
					NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_SHOW_COVER_MSG);
				}
				break;
		}
		// Stored for the next event, so the following move's delta is measured from here.
		touchY = y;
		return true;
	}
	
	/**
	 * Resets the static map and flags, so constructing another instance discards lyrics loaded
	 * earlier through any instance.
	 */
	public void init(){
		Log.i("NowplayingLyricsView","init");
		lrc_map = new TreeMap<Integer,LyricsObject>();
		blLrc = false;
		SIZEWORD = 16;
		INTERVAL = 20;
		// Converts sp to px; at density 3.0, 16 becomes 48 and 20 becomes 60, giving a line step
		// of 108 px.
		setSIZEWORD(sp2px(mContext, SIZEWORD));
		setINTERVAL(sp2px(mContext, INTERVAL));
		
		paint = new TextPaint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setAlpha(200);
		
		paintHL = new TextPaint();
		paintHL.setTextAlign(Paint.Align.CENTER);
		paintHL.setColor(getResources().getColor(R.color.text_highlight));
		paintHL.setAntiAlias(true);
		paintHL.setAlpha(255);
		if(ApplicationManager.getInstance().isNightMode()){
			paint.setColor(this.getResources().getColor(R.color.white));
		}else{
			paint.setColor(this.getResources().getColor(R.color.black));
		}
	}

	/**
	 * Only logs the size; returns early when no lyrics are loaded.
	 */
	public void SetTextSize(){
		if(!blLrc)
			return;

		Log.i("SIZEWORD", ""+SIZEWORD);
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("onSizeChanged", "w:"+w+" h:"+h);
        // Horizontal centre, matching the CENTER alignment set on both paints.
        mX = w * 0.5f;
        super.onSizeChanged(w, h, oldw, oldh);
    }
	
	/**
	 * The current baseline offsetY + step*lrcIndex is compared with a ±60 px band around
	 * PRIMARY_OFFSET_Y, and inside the band the result is 0. Outside, it is the distance past the
	 * band edge divided by 5, with magnitude at least 2. With anchor 480, a baseline of 640 gives
	 * (640-540)/5 = 20, and 545 gives 1, raised to 2.
	 */
	public Float SpeedLrc(){
		float speedY = 0.0f;
		if(offsetY + (SIZEWORD+INTERVAL)*lrcIndex > PRIMARY_OFFSET_Y + 60){
			speedY = (offsetY + (SIZEWORD+INTERVAL)*lrcIndex - (PRIMARY_OFFSET_Y + 60))/5;
			if(speedY < 2)
				speedY = 2 ;
		}
		else if(offsetY + (SIZEWORD+INTERVAL)*lrcIndex < PRIMARY_OFFSET_Y -60){
			speedY = (offsetY + (SIZEWORD+INTERVAL)*lrcIndex - (PRIMARY_OFFSET_Y - 60))/5;
			if(speedY > -2)
				speedY = -2 ;
		}else{
			speedY =  0;
		}
		// While the user is scrolling, no automatic movement is suggested.
		if(blScrollView)
			speedY = 0;
		
		return speedY;			//返回行移动速度
	}
	
	/**
	 * Counts entries whose begintime is below time and subtracts one, giving the last line already
	 * started. With start times 0, 5000 and 9000, time 6000 gives 1; time 0 gives -1, which is
	 * clamped to 0.
	 */
	public int SelectIndex(int time){
		if(!blLrc)
			return 0;
		int temp = 0;
		for(int ix = 0; ix<lrc_map.size(); ix++){
			LyricsObject obj = lrc_map.get(ix);
			if(obj != null && obj.begintime < time){
				temp ++;
			}		
		}
		temp --;
		// A line change with the finger up clears the scroll flag, so the view follows playback
		// again.
		if(lrcIndex != temp){
			if(NowplayingLyricsView.canResetView)
				NowplayingLyricsView.setBlScrollView(false);
		}
		lrcIndex=temp;
		if(lrcIndex < 0)
			lrcIndex = 0;
		return lrcIndex;
	}
	
	public int getIndex(){
		return lrcIndex;
	}
	
	/**
	 * Negative indices give 0, and indices past the end are clamped to the last entry.
	 */
	public int getIndexTime(int index){
		if(index < 0)
			return 0;

		if(index >= lrc_map.size()){
			index = lrc_map.size() -1;
		}

		LyricsObject obj = lrc_map.get(index);
		return obj.begintime;
	}
	
	/** 从文件中读取歌词显示用的时间轴 */
	public static void read(String path) {
		TreeMap<Integer,LyricsObject> lrc_read = new TreeMap<Integer,LyricsObject>(); 
		File file = new File(path);
		if (!file.isFile()) {
			blLrc = false;
			return;
		} 
		// Set as soon as the file exists, before any line is parsed.
		blLrc = true;
		try {
			InputStream inputStream = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String temp = null;
			String data[];
			Pattern pcp = Pattern.compile("\\d{2}"); // 数字个数为2的
			while ((temp = br.readLine()) != null) {
				temp = temp.replace("[", "");
				temp = temp.replace("]", "@");
				data = temp.split("@");
				// A line ending in a tag has no text, so each of its tags gets an empty lyric.
				if (temp.endsWith("@")) {
					for (int k = 0; k < data.length; k++) {
						data[k] = data[k].replace(":", ".");
						data[k] = data[k].replace(".", "@");
						String tmpd[] = data[k].split("@");
						Matcher mtp = pcp.matcher(tmpd[0]);
						if (tmpd.length == 3 && mtp.matches()){
							int time = Integer.parseInt(tmpd[0]) * 60000
									+ Integer.parseInt(tmpd[1]) * 1000
									+ Integer.parseInt(tmpd[2])*10;
							LyricsObject obj = new LyricsObject();
							obj.begintime = time;
							obj.lrc = "";
							lrc_read.put(time, obj);
						}
					}
				} else {
					// All tags on one line share the trailing text; an equal time seen later
					// replaces the earlier entry.
					String value = data[data.length - 1];
					for (int j = 0; j < data.length - 1; j++) {
						if (data.length >= 2) {
							data[j] = data[j].replace(":", ".");
							data[j] = data[j].replace(".", "@");
							String tmpd[] = data[j].split("@");
							Matcher mtp = pcp.matcher(tmpd[0]);
							if (tmpd.length == 3 && mtp.matches()) {
								int time = Integer.parseInt(tmpd[0]) * 60000
										+ Integer.parseInt(tmpd[1]) * 1000
										+ Integer.parseInt(tmpd[2])*10;
								LyricsObject obj = new LyricsObject();
								obj.begintime = time;
								obj.lrc = value;
								lrc_read.put(time, obj);
							}
						}
					}
				}
			}
			inputStream.close();
		} catch (IOException e) {
		}
		// Keys are walked in ascending time and given consecutive indices. Each entry's timeline
		// is the gap to the next begintime, and the last entry keeps its timeline unset.
		lrc_map.clear();
		Iterator<Integer> iter = lrc_read.keySet().iterator();
		LyricsObject old = null;
		int i = 0;
		while (iter.hasNext()) {
			Object ob = iter.next();
			LyricsObject val = lrc_read.get(ob);
			if (old != null) {
				new LyricsObject();
				old.timeline = val.begintime - old.begintime;
				lrc_map.put(i, old);
				i++;
			}
			if (!iter.hasNext()) {
				lrc_map.put(i, val);
			}
			old = val;
		}
	}
	
	
	/**
	 * Only the first line of the string is read, and it is split on "[" so that each segment is
	 * "mm:ss.xx]text". Unlike read, the third field is added as plain milliseconds:
	 * "[00:12.345]Hi" gives 12345. Tags of the form [mm:ss] are also accepted when the segment has
	 * text.
	 */
	public void reads(String strreading) {
		Log.i("NowplayingLyricsView", "reads lyric: "+strreading);
		TreeMap<Integer,LyricsObject> lrc_read = new TreeMap<Integer,LyricsObject>(); 

		try {
			InputStream inputStream = new ByteArrayInputStream(strreading.getBytes("UTF-8"));
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String temp = null;
			temp = br.readLine();
			String data[];
			Pattern pcp = Pattern.compile("\\d{2}"); // 数字个数为2的
			if (temp != null) {
				data = temp.split("\\[");
				for(int m = 0; m< data.length; m++){
					String strm = data[m];
					strm = strm.replace("]", "@");
					Log.i("NowplayingLyricsView","data: "+strm);
					String data1[] = strm.split("@");
					// A segment ending in "]" is a bare tag and gets an empty lyric.
					if (strm.endsWith("@")) {
						for (int k = 0; k < data1.length; k++) {
							data1[k] = data1[k].replace(":", ".");
							data1[k] = data1[k].replace(".", "@");
							String tmpd[] = data1[k].split("@");
							Matcher mtp = pcp.matcher(tmpd[0]);
							if (tmpd.length == 3 && mtp.matches()){
								int time = Integer.parseInt(tmpd[0]) * 60000
										+ Integer.parseInt(tmpd[1]) * 1000
										+ Integer.parseInt(tmpd[2]);
								LyricsObject obj = new LyricsObject();
								obj.begintime = time;
								obj.lrc = "";
								lrc_read.put(time, obj);
							}
						}
					} else {
						String value = data1[data1.length - 1];
						for (int j = 0; j < data1.length - 1; j++) {
							if (data1.length >= 2) {
								data1[j] = data1[j].replace(":", ".");
								data1[j] = data1[j].replace(".", "@");
								String tmpd[] = data1[j].split("@");
								Matcher mtp = pcp.matcher(tmpd[0]);
								if (tmpd.length == 3 && mtp.matches()) {
									int time = Integer.parseInt(tmpd[0]) * 60000
											+ Integer.parseInt(tmpd[1]) * 1000
											+ Integer.parseInt(tmpd[2]);
									LyricsObject obj = new LyricsObject();
									obj.begintime = time;
									obj.lrc = value;
									lrc_read.put(time, obj);
								}
								else if(tmpd.length == 2 && mtp.matches()){
									int time = Integer.parseInt(tmpd[0]) * 60000
											+ Integer.parseInt(tmpd[1]) * 1000;
									LyricsObject obj = new LyricsObject();
									obj.begintime = time;
									obj.lrc = value;
									lrc_read.put(time, obj);
								}
							}
						}
					}
				}
			}
			inputStream.close();
		} catch (IOException e) {
		}
		// Same reindexing as in read, after which blLrc reflects whether any entry was parsed.
		lrc_map.clear();
		Iterator<Integer> iter = lrc_read.keySet().iterator();
		LyricsObject old = null;
		int i = 0;
		while (iter.hasNext()) {
			Object ob = iter.next();
			LyricsObject val = lrc_read.get(ob);
			if (old != null) {
				new LyricsObject();
				old.timeline = val.begintime - old.begintime;
				lrc_map.put(i, old);
				Log.i("NowplayingLyricsView:set",""+old.begintime+":"+old.lrc);
				i++;
			}
			if (!iter.hasNext()) {
				lrc_map.put(i, val);
			}
			old = val;
		}
		Log.i("NowplayingLyricsView","lrc_map.size():"+lrc_map.size());
		if(lrc_map.size() > 0)
			blLrc = true;
		else
			blLrc = false;
	}
	
	/**
	 * Multiplies by display density and truncates after adding 0.5; 16 at density 2.0 gives 32.
	 */
	public static int sp2px(Context context, float spValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (spValue * scale + 0.5f);  
	}  
	
	
	public static boolean isBlLrc() {
		return blLrc;
	}

	public static void setBlLrc(boolean blLrc) {
		NowplayingLyricsView.blLrc = blLrc;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	
		public void setPrimaryOffsetY() {
		this.offsetY = PRIMARY_OFFSET_Y;
	}

		/**
		 * Static, so the change affects every instance and the placeholder position.
		 */
		public static void setPrimaryOffsetY(int primaryOffsetY) {
			PRIMARY_OFFSET_Y = primaryOffsetY;
		}
		
		public static int getPrimaryOffsetY() {
			return PRIMARY_OFFSET_Y;
		}

		public int getSIZEWORD() {
			return SIZEWORD;
		}

		/**
		 * Expects pixels, as the value is passed straight to setTextSize.
		 */
		public void setSIZEWORD(int sIZEWORD) {
			SIZEWORD = sIZEWORD;
		}

		public static int getINTERVAL() {
			return INTERVAL;
		}

		public static void setINTERVAL(int iNTERVAL) {
			INTERVAL = iNTERVAL;
		}

		public static boolean isLyrics() {
			return isLyrics;
		}

		public static void setLyrics(boolean isLyrics) {
			NowplayingLyricsView.isLyrics = isLyrics;
		}

		public static boolean isBlScrollView() {
			return blScrollView;
		}

		/**
		 * True after a drag and kept until SelectIndex clears it on a line change; while it is
		 * true, SpeedLrc returns 0.
		 */
		public static void setBlScrollView(boolean blScrollView) {
			NowplayingLyricsView.blScrollView = blScrollView;
		}
	
}
