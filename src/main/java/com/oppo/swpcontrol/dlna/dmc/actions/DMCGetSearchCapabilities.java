/*
 * Reads a media server's search capabilities with the ContentDirectory GetSearchCapabilities
 * action, on a background thread. It turns the SearchCaps string into flags on a
 * SearchCapabilities object, stores that object on the device as user data, and passes it to a
 * callback. The device is passed in by the caller instead of being taken from the renderer
 * selection.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import com.oppo.swpcontrol.dlna.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCGetSearchCapabilities {
	
	private final static CommonLog log = LogFactory.createLog();
	
	
	public interface SearchCapabilitiesRequestCallback
	{
		void onGetSearchCapabilities(SearchCapabilities ret);
	}
	
	/**
	 * Returns at once. The callback runs on the new thread.
	 */
	public static void syncGetDeviceCapabilities(final Device device, final SearchCapabilitiesRequestCallback callback)
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				SearchCapabilities ret = new SearchCapabilities();
				try {
					ret = GetDeviceCapabilities(device);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(callback != null) {
					callback.onGetSearchCapabilities(ret);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Returns null when the device, service or action is missing, but an empty SearchCapabilities
	 * when the request itself fails, so callers must handle both.
	 */
	private static SearchCapabilities GetDeviceCapabilities(Device Device) throws Exception {
		log.e("Action: GetDeviceCapabilities is invoked.");
		
		if(Device == null)
		{
			log.e("no selDevice!!!");
			return null;
		}
		
		String service_Type = "urn:schemas-upnp-org:service:ContentDirectory:1";
		Service service = Device.getService(service_Type);
		
		if(service == null)
		{
			log.e("no service for ContentDirectory!!!");
			return null;
		}
		
		String action_name = "GetSearchCapabilities";
		Action action = service.getAction(action_name);
		
		if(action == null)
		{
			log.e("action for GetSearchCapabilities is null!!!");
			return null;
		}
	
		@SuppressWarnings("unused")
		ArgumentList inputArgList = action.getArgumentList();
		
		if(action.postControlAction()) {
			ArgumentList outputArgList = action.getOutputArgumentList();
			Argument argSearch = outputArgList.getArgument("SearchCaps");
			
			log.d("SearchCaps value = \n" + argSearch.getValue());
			SearchCapabilities searchCap = new SearchCapabilities();
			searchCap.setSearchCapabilities(argSearch.getValue());
			// Flags are set by substring match. For example, "dc:title,upnp:class" sets
			// UpnpClassAble and ItemAble but not the artist or album flags. A null SearchCaps
			// leaves every flag as constructed.
			if(argSearch.getValue() != null)
			{
				if(argSearch.getValue().contains("upnp:class"))
					searchCap.setUpnpClassAble(true);
				if(argSearch.getValue().contains("dc:title"))
					searchCap.setItemAble(true);
				if(argSearch.getValue().contains("upnp:artist"))
					searchCap.setArtistAble(true);
				if(argSearch.getValue().contains("upnp:album"))
					searchCap.setAlbumAble(true);
			}
			// Replaces any user data already on the device. Only a successful request stores a
			// result there.
			Device.setUserData(searchCap);
			return searchCap;
		}else {
            UPnPStatus err = action.getControlStatus();
            log.e("Error Code = " + err.getCode());
            log.e("Error Desc = " + err.getDescription());
		}
		
		return new SearchCapabilities();
	}
}
