/*
 * Sorts albums by creation time, newest first. When only one album has a creation time, the
 * undated one sorts ahead: arg0 dated with arg1 undated returns 1, and the reverse returns -1.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Album;

import java.util.Comparator;

public class AlbumOffLineDataAddedComparator<T extends Album> implements Comparator<T> {

	@Override
	public int compare(T arg0, T arg1) {
		int flag = -1 ;
		/*
		 * 注意arg0 比arg1更"小"情况应该为返回负值，这里的设计是数据大的排在前面
		 */
		if(arg0.getCreated() == null && arg1.getCreated() == null){
			flag = 0;	
		}else if(arg0.getCreated() != null && arg1.getCreated() !=null){
			flag = -1 * arg0.getCreated().compareTo(arg1.getCreated());	
		}else if(arg0.getCreated() != null){
			flag = 1;
		}
		return flag;
	}

}
