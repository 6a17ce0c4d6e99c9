/*
 * Sorts tracks by creation time, newest first; a track without one sorts ahead of any dated track,
 * and two undated tracks compare equal.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Track;

import java.util.Comparator;

public class TrackDataAddedComp<T extends Track> implements Comparator<T> {

	@Override
	public int compare(T arg0, T arg1) {
		int flag = -1;

		/**
		 * 用原生接口返回caretead 字段为空的问题
		 */
		if (arg0.getCreated() == null && arg1.getCreated() == null) {
			flag = 0;
		} else if (arg0.getCreated() != null && arg1.getCreated() != null) {
			flag = -1 * arg0.getCreated().compareTo(arg1.getCreated());
		} else if (arg0.getCreated() != null) {
			flag = 1;
		}

		return flag;
	}

}
