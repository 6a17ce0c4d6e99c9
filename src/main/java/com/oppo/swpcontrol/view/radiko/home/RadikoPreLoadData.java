/*
 * Runs a chain of radiko requests on a thread and turns the results into grid items stored in
 * RadikoHomeData. run starts app and area authorization, then requests non-area-free stations with
 * no callback. A non-null authorization result triggers login with stored credentials, and the
 * login outcome picks the logged-in or the logged-out station request. Those requests use this
 * object as their callback, so station and region results both end in updateData.
 */
package com.oppo.swpcontrol.view.radiko.home;

import android.util.Log;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.radiko.Account.RadikoAccount;
import com.oppo.swpcontrol.view.radiko.utils.AreaInfo;
import com.oppo.swpcontrol.view.radiko.utils.LoginErrInfo;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;
import com.oppo.swpcontrol.view.radiko.utils.Region;
import com.oppo.swpcontrol.view.radiko.utils.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread that preloads radiko data.
 */
public class RadikoPreLoadData extends Thread implements CallBackInterface{
	private static final String TAG = "RadikoPreLoadData";
	public RadikoPreLoadData(){
	}
	@Override
	public void run() {
		Log.i(TAG, "Start pre load radiko data");
		requestData();
		// Thread.run with no Runnable target does nothing, so the thread ends once both requests
		// have been issued.
		super.run();
	}
	
	private void requestData() {
		requestAuthArea();

		Radiko.getNotAreafreeStations(null);
	}

	private void requestAuthArea() {
		Log.i(TAG, "requestAuthArea");

		Radiko.authAppAndArea(new CallBackInterface() {

			@Override
			public void updateData(Object obj) {
				// A null authorization result ends the chain here, so no login and no station data
				// follow.
				if (obj == null) {
					return;
				}

				requestLogin();
			}
		});
	}

	private void requestLogin() {
		Log.i(TAG, "requestLogin");

		ApplicationManager.getInstance().getString(R.string.app_version);
		// Login is tried only when there is no valid session and a user is stored; otherwise this
		// chain requests no station data.
		if (!Radiko.isSessionValid() && RadikoAccount.isUserExist()) {
			Radiko.login(RadikoAccount.getUserName(), RadikoAccount.getUserPwd(),new CallBackInterface() {
				
				@Override
				public void updateData(Object object) {
					 LoginErrInfo errInfo=(LoginErrInfo) object;
					  // Error code 200 counts as success. Any other code records a failed login
					  // and falls back to the current-area request alone.
					  if(errInfo.getErrCode()==200){
						  RadikoAccount.setLoginSuccess(true);
						  requestLoginData();
					  }else{
						  RadikoAccount.setLoginSuccess(false);
						  requestNonLoginData();
					  }
					
				}
			});
		}
			
	}
	
	
	/**
	 * Authorizes a city code and makes the first AreaInfo the current area before requesting
	 * logged-in data; a null or empty result stops the chain.
	 */
	private void authAreaWithLoginInfo(String cityCode){
		Log.i(TAG, "requestArea");
		Radiko.authArea(cityCode, new CallBackInterface() {
			
			@Override
			public void updateData(Object obj) {
	
			if(obj==null){
				Log.w(TAG, "authArea failed");
				return ;
			}

				List<AreaInfo> areaInfoList=null;
		   		if(obj!=null)
	    			areaInfoList=(List<AreaInfo>) obj;
		   		
	    		if(areaInfoList!=null && areaInfoList.size()>0){
	    			Log.i(TAG, "authArea succeed");
	    			RadikoHomeData.setCurrentAreaInfo(areaInfoList.get(0));
	    			
	    			requestLoginData();
	    		}
		    		
				}
		});
	}
	private void authAreaWithoutLoginInfo(String cityCode){
		Log.i(TAG, "requestArea");
		Radiko.authArea(cityCode, new CallBackInterface() {
			
			@Override
			public void updateData(Object obj) {
	
			if(obj==null){
				Log.w(TAG, "authArea failed");
				return ;
			}

				List<AreaInfo> areaInfoList=null;
		   		if(obj!=null)
	    			areaInfoList=(List<AreaInfo>) obj;
		   		
	    		if(areaInfoList!=null && areaInfoList.size()>0){
	    			Log.i(TAG, "authArea succeed");
	    			RadikoHomeData.setCurrentAreaInfo(areaInfoList.get(0));
	    			
	    			requestNonLoginData();
	    		}
		    		
				}
		});
	}
	/**
	 * Both requests read the current area from RadikoHomeData, so it must be set beforehand. The
	 * station list and the all-region list each come back through updateData.
	 */
	private void requestLoginData(){
		Radiko.getStation(RadikoHomeData.getCurrentAreaInfo().getAreaId(),this);
		Radiko.getStationRegionListWithAll(this);	
	
	}
	
	private void requestNonLoginData(){
	    Radiko.getStation(RadikoHomeData.getCurrentAreaInfo().getAreaId(),this);	
		
	}


	@Override
	public void updateData(Object object) {
		Log.i(TAG,"updateData start");
		// With null input gridItems stays null and is stored as the current-area data. An empty
		// list, or one whose first element is neither Station nor Region, stores an empty list the
		// same way.
		List<TemplateGridItem> gridItems=null;
		boolean isRegionData=false;
		if(object!=null){
		List classList=(List) object;
		int stationCount=classList.size();
		Log.i(TAG,"updateData stationCount = " + stationCount);
		gridItems=new ArrayList<TemplateGridItem>();
		// Only the first element is type-checked; the rest are cast on the assumption that they
		// share its type.
		if(stationCount>0 && classList.get(0) instanceof Station){
			RadikoHomeData.setCurrentAreaStationList(classList);
		for (int i = 0; i < stationCount; i++) {
			TemplateGridItem item=new TemplateGridItem();
			Station station=(Station)classList.get(i);
			Log.i(TAG,"<updateData> (" + station.getName() + ")");
			item.setMainText(station.getName());
			item.setImgUri(station.getLargeLogoUrl());
			item.setObject(station);
			gridItems.add(item);
	}
		}else if(stationCount>0 && classList.get(0) instanceof Region){
			isRegionData=true;
			RadikoHomeData.setAllRegionList(classList);
			// Region results are flattened in region order, so regions with 3 and 4 stations yield
			// 7 items, stored as all-area data.
			for(int i=0;i<stationCount;i++){
				Region region=(Region)classList.get(i);
				for(int j=0;j<region.getStationList().size();j++){
				TemplateGridItem item=new TemplateGridItem();
				Station station=region.getStationList().get(j);
				Log.i(TAG,"<updateData> (" + station.getName() + ")");
				item.setMainText(station.getName());
				item.setImgUri(station.getLargeLogoUrl());
				item.setObject(station);
				gridItems.add(item);
				
				}
			}
		}
	}
		if(isRegionData){
			RadikoHomeData.setAllAreaRadioData(gridItems);
		}else{
		RadikoHomeData.setCurrentAreaRadioData(gridItems);
		}
	}

	
	
}
