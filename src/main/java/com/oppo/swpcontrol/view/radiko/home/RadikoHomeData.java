/*
 * Static store for the Radiko home screen, shared by the home fragment and the hot stations block.
 * It holds the navigation grid items, the current-area and all-area hot station grids, the current
 * area info, and raw station and region lists. Loaders fill it through the setters.
 * isDataCompleted tells the fragment whether it must request again. getAllRegionStationList
 * flattens the region list into one station list with no repeated ids and caches it on first
 * build.
 */
package com.oppo.swpcontrol.view.radiko.home;

import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.radiko.Account.RadikoAccount;
import com.oppo.swpcontrol.view.radiko.utils.AreaInfo;
import com.oppo.swpcontrol.view.radiko.utils.Region;
import com.oppo.swpcontrol.view.radiko.utils.Station;

import java.util.ArrayList;
import java.util.List;

public class RadikoHomeData {
	private static final String TAG = "RadikoHomeData";

	/** navigation */
	private static List<TemplateGridItem> naviData;

	/** hot stations */
	private static List<TemplateGridItem> currentAreaRadioData;
	private static List<TemplateGridItem> allAreaRadioData;

	/** current area info */
	private static AreaInfo currentAreaInfo;

	/**
	 * <br>Description: current area all stations
	 */
	private static List<Station> currentAreaStationList;
	
	/**
	 * <br>Description: all region list data 
	 */
	private static List<Region> allRegionList;
	
	/**
	 * <br>Description: all station in all area 
	 */
	private static List<Station> allRegionStationList;

	/** check if get all data, if not, request again. */
	public static Boolean isDataCompleted() {
		// Area info and the current-area grid are always required. The all-area grid is required
		// only after a successful login, because the hot stations block requests regions only in
		// that case.
		if (currentAreaInfo == null) {
			Log.w(TAG, "currentAreaInfo check failed, isDataCompleted: false");
			return false;
		}

		if (currentAreaRadioData == null) {
			Log.w(TAG, "currentAreaRadioData check failed, isDataCompleted: false");
			return false;
		}

		if (RadikoAccount.isLoginSuccess() && allAreaRadioData == null) {
			Log.w(TAG, "allAreaRadioData check failed, isDataCompleted: false");
			return false;
		}

		Log.i(TAG, "isDataCompleted true");
		return true;
	}

	public static List<TemplateGridItem> getNaviData() {
		return naviData;
	}

	public static void setNaviData(List<TemplateGridItem> naviData) {
		RadikoHomeData.naviData = naviData;
	}

	public static List<TemplateGridItem> getCurrentAreaRadioData() {
		return currentAreaRadioData;
	}

	public static void setCurrentAreaRadioData(List<TemplateGridItem> currentAreaRadioData) {
		RadikoHomeData.currentAreaRadioData = currentAreaRadioData;
	}

	public static List<TemplateGridItem> getAllAreaRadioData() {
		return allAreaRadioData;
	}

	public static void setAllAreaRadioData(List<TemplateGridItem> allAreaRadioData) {
		RadikoHomeData.allAreaRadioData = allAreaRadioData;
	}

	public static AreaInfo getCurrentAreaInfo() {
		return currentAreaInfo;
	}

	public static void setCurrentAreaInfo(AreaInfo currentAreaInfo) {
		RadikoHomeData.currentAreaInfo = currentAreaInfo;
	}

	public static List<Station> getCurrentAreaStationList() {
		return currentAreaStationList;
	}

	public static void setCurrentAreaStationList(List<Station> currentAreaStationList) {
		RadikoHomeData.currentAreaStationList = currentAreaStationList;
	}
	
	/**
	 * <br>Param region index
	 * <br>return region station list
	 */
	public static List<Station> getRegionStationList(int index) {		
		// Has no guard: it throws if no region list has been set or the index is outside the list.
		return allRegionList.get(index).getStationList();
	}
	
	public static void setAllRegionList(List<Region> data)
	{
		allRegionList = data;
	}
	
	public static List<Station> getAllRegionStationList()
	{
		// Once built, the cached list is returned as it is, even if setAllRegionList later
		// supplies different regions.
		if(allRegionStationList != null)
			return allRegionStationList;
		
		// Before any regions arrive, a fresh empty list is returned and nothing is cached, so a
		// later call still builds the list.
		if(allRegionList == null)
			return new ArrayList<Station>();
			
		// Stations keep the order of their first appearance. For example, regions [x, y] and [y,
		// z] give [x, y, z].
		allRegionStationList = new ArrayList<Station>();
		for(int i=0;i<allRegionList.size();i++)
		{
			Region tmpRegion = allRegionList.get(i);
			
			for(int j=0;j<tmpRegion.getStationList().size();j++)
			{
				if(!checkStationExist(tmpRegion.getStationList().get(j)))
				{
					allRegionStationList.add(tmpRegion.getStationList().get(j));
				}					
			}
		}
		
		return allRegionStationList;			
	}
	
	private static boolean checkStationExist(Station station)
	{
		// Matches on station id via equals, scanning the list built so far, so each added station
		// costs a pass over the stations already kept.
		for(int i=0;i<allRegionStationList.size();i++)
		{
			if(allRegionStationList.get(i).getId().equals(station.getId()))
				return true;
		}
		
		return false;
	}
}
