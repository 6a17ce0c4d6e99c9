/*
 * Static store for the Xiami home screen's grid data, shared by every fragment and block in the
 * process, so rebuilt screens can be filled without a new request. Each setter stores the given
 * list reference and each getter returns it unchanged. isDataCompleted is true only when all four
 * recommendation lists are non-null. The navigation list is left out of that check because
 * XiamiHomeNavigation builds it from resources.
 */
package com.oppo.swpcontrol.view.xiami.home;

import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;

import java.util.List;

public class XiamiHomeData {
    private static final String TAG = "XiamiHomeData";

    /**
     * Written by XiamiHomeNavigation.getView each time it builds its grid.
     */
    private static List<TemplateGridItem> naviData;
    private static List<TemplateGridItem> recommendDailySongsData;
    private static List<TemplateGridItem> newAlbumsData;
    private static List<TemplateGridItem> recommendHotSongsData;
    private static List<TemplateGridItem> recommendHotCollectsData;

    /**
     * Any non-null list counts, so an empty list still makes the data complete. XiamiHomeFragment
     * uses the answer to skip requests and to decide whether to redraw.
     */
    public static Boolean isDataCompleted() {

        if (recommendDailySongsData == null || newAlbumsData == null
                || recommendHotSongsData == null
                || recommendHotCollectsData == null) {
            Log.w(TAG, "isDataCompleted false");
            return false;
        }
        Log.i(TAG, "isDataCompleted true");
        return true;
    }

    public static List<TemplateGridItem> getNaviData() {
        return naviData;
    }

    public static void setNaviData(List<TemplateGridItem> naviData) {
        XiamiHomeData.naviData = naviData;
    }

    public static List<TemplateGridItem> getRecommendDailySongsData() {
        return recommendDailySongsData;
    }

    public static void setRecommendDailySongsData(
            List<TemplateGridItem> recommendDailySongsData) {
        XiamiHomeData.recommendDailySongsData = recommendDailySongsData;
    }

    public static List<TemplateGridItem> getNewAlbumsData() {
        return newAlbumsData;
    }

    public static void setNewAlbumsData(List<TemplateGridItem> newAlbumsData) {
        XiamiHomeData.newAlbumsData = newAlbumsData;
    }

    public static List<TemplateGridItem> getRecommendHotSongsData() {
        return recommendHotSongsData;
    }

    public static void setRecommendHotSongsData(
            List<TemplateGridItem> recommendHotSongsData) {
        XiamiHomeData.recommendHotSongsData = recommendHotSongsData;
    }

    public static List<TemplateGridItem> getRecommendHotCollectsData() {
        return recommendHotCollectsData;
    }

    public static void setRecommendHotCollectsData(
            List<TemplateGridItem> recommendHotCollectsData) {
        XiamiHomeData.recommendHotCollectsData = recommendHotCollectsData;
    }

}
