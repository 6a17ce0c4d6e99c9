/*
 * Holds the Ximalaya home page data as static state shared by the home fragment and the preload
 * thread. setAlbumData takes the fetched album groups and drops groups whose display category name
 * matches the hidden list. It turns each remaining group's albums into a list of grid items, so
 * albumsData and albumData stay index-aligned, with one grid list per kept group. isDataCompleted
 * reports whether setAlbumData has run, and callers use it to decide whether to request or store
 * data again.
 */
package com.oppo.swpcontrol.view.ximalaya.home;

import android.util.Log;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbums;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  喜马拉雅Home页面使用的数据集
 */
public class XmlyHomeData {
    private static final String TAG = "XmlyHomeData";
    
    //navigation block data
    private static List<TemplateGridItem> naviData;
    
    private static List<XMLYAlbums> albumsData;
    
    //general block data
    private static List<List<TemplateGridItem>> albumData;
    
    //不需要展示的分类名称
    private static final String NON_SHOW_CATEGORY_NAMES = "付费;精品";
    
    /**
     * True as soon as setAlbumData has run once, even with null or empty input, because albumData
     * is assigned a new list before the input is checked.
     */
    public static Boolean isDataCompleted() {
        if (albumData == null) {
            return false;
        }
        return true;
    }

    public static List<TemplateGridItem> getNaviData() {
        return naviData;
    }

    public static void setNaviData(List<TemplateGridItem> naviData) {
        XmlyHomeData.naviData = naviData;
    }

    public static List<XMLYAlbums> getAlbumsData() {
        return albumsData;
    }

    public static List<List<TemplateGridItem>> getAlbumData() {
        return albumData;
    }

    public static void setAlbumData(List<XMLYAlbums> data) {
        albumData = new ArrayList<List<TemplateGridItem>>();
        // Keeps the caller's list itself, so hidden groups removed below are removed from that
        // list too.
        albumsData = data;
        
        if (albumsData != null && albumsData.size() > 0) {
            for (int i = 0; i < albumsData.size(); i++) {
                Log.i(TAG, "DisplayCategoryName: " + albumsData.get(i).getDisplayCategoryName());
                
                //去除不需要展示的专辑
                if (NON_SHOW_CATEGORY_NAMES.contains(albumsData.get(i).getDisplayCategoryName())) {
                    // Stepping i back after remove re-checks the element that shifted into slot i:
                    // with [hidden, B], i=0 removes the hidden group, i becomes -1, and the loop
                    // increments it to 0, which is now B.
                    albumsData.remove(i);
                    i--;
                    continue;
                }
                
                List<XMLYAlbum> tAlbumsList = albumsData.get(i).getAlbumList();
                
                List<TemplateGridItem> tList = new ArrayList<TemplateGridItem>();              
                if (tAlbumsList != null && tAlbumsList.size() > 0) {
                    for (int j = 0; j < tAlbumsList.size(); j++) {
                        TemplateGridItem tmp = new TemplateGridItem();
                        tmp.setObject(tAlbumsList.get(j));
                        if (ApplicationManager.getInstance().isTablet()) {
                            tmp.setImgUri(XMLY.getMobileLargeImage(tAlbumsList.get(j).getCoverUrlLarge()));
                        } else {
                            tmp.setImgUri(XMLY.getWebLargeImage(tAlbumsList.get(j).getCoverUrlLarge()));
                        }
                        
                        tmp.setMainText(tAlbumsList.get(j).getAlbumTitle());                       
                        tmp.setType(2);
                        
                        tList.add(tmp);
                    }
                }
                albumData.add(tList);
            }
        }
    }
}
