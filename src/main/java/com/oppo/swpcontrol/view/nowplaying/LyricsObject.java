/*
 * One lyric line: its text plus begin, timeline and end integers.
 */
package com.oppo.swpcontrol.view.nowplaying;

public class LyricsObject {
	public int begintime;
	public int timeline;
	public int endtime;
	public String lrc;
}
