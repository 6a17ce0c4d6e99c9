/*
 * Sends UPnP ContentDirectory Browse requests to a media server chosen through ControlProxy and
 * turns the Result argument into RemoteDlnaMediaItem lists with ParseUtil. getDirectory and
 * getItems report success and error through the static isSuccess and err fields rather than their
 * return value. So the two sync methods run them on a new thread under the class lock and copy
 * those fields before another browse can reset them, then call the callback on that thread.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;
import com.oppo.swpcontrol.dlna.util.LogFactory;
import com.oppo.swpcontrol.dlna.util.ParseUtil;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCBrowse {
	private static final CommonLog log = LogFactory.createLog();
	/**
	 * Shared result state: each worker thread reads isSuccess and err under the class lock, right
	 * after its own getDirectory or getItems call.
	 */
	private static boolean isSuccess = false;
	private static UPnPStatus err;

	private static final int BROWSE_ITEM_TIME_OUT = 20000; //milli seconds
	
	/**
	 * Last browsed device; getItems sets it to the device it chose, and each worker thread then
	 * overwrites it with the clicked DMS device.
	 */
	private static Device device = null;
	private static Thread thread;

	public interface BrowseRequestCallback {
		public void onGetItems(boolean isSuccess, UPnPStatus err, List<RemoteDlnaMediaItem> list);
	}
	
	/**
	 * Called on the worker thread; list is null on failure, and err carries code -2 for a missing
	 * device, service or Browse action, or the device's control status after a failed post.
	 */
	public interface BrowseItemRequestCallback {
		public void onGetItems(boolean isSuccess, UPnPStatus err, List<RemoteDlnaMediaItem> list, Device device);
	}

	/**
	 * Returns at once; the browse runs on a new thread, and the callback is invoked from that
	 * thread rather than the caller's.
	 */
	public static void syncGetDirectory(final Context context, final BrowseItemRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<RemoteDlnaMediaItem> list = null;
				boolean success;
				UPnPStatus status;
				Device clickedDevice;
				// The lock spans the browse and the reads of isSuccess and err, so another browse
				// thread cannot reset them in between.
				synchronized (DMCBrowse.class) {
					try {
						list = getDirectory(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
					device = ControlProxy.getInstance(context).getDMSClickedDevice();
					clickedDevice = device;
				}
				
				// The callback runs after the lock is released, so a slow callback does not hold
				// up other browse threads.
				if (callback != null) {
					callback.onGetItems(success, status, list, clickedDevice);
				}
				
			}
		}).start();
	}

	public static void syncGetItems(final Context context, final String objectId, final boolean browseDirectChildren, final int index, final int count, final BrowseItemRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<RemoteDlnaMediaItem> list = null;
				boolean success;
				UPnPStatus status;
				Device clickedDevice;
				synchronized (DMCBrowse.class) {
					try {
						list = getItems(context, objectId, browseDirectChildren, index, count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
					// This is always the clicked device, even when getItems browsed the selected
					// device for a metadata request.
					device = ControlProxy.getInstance(context).getDMSClickedDevice();
					clickedDevice = device;
				}
				
				if (callback != null) {
					callback.onGetItems(success, status, list, clickedDevice);
				}
			}
		}).start();
	}
	

	/**
	 * Browses the direct children of the root object id UpnpUtil gives for the clicked device,
	 * returning the parsed list or null; on null, err code -2 marks a missing device, service or
	 * action, otherwise err is the failed post's status.
	 */
	public static List<RemoteDlnaMediaItem> getDirectory(Context context) throws Exception{

		log.e("Action: Browse--getDirectory is invoked.");
		isSuccess = false;
		err = new UPnPStatus();

		Device selDevice = ControlProxy.getInstance(context).getDMSClickedDevice();
		if(selDevice == null){
			log.e("no selDevice!!!");
			err.setCode(-2);
			return null;
		}

		String serviceType = "urn:schemas-upnp-org:service:ContentDirectory:1";
		// ContentDirectory version 1 is tried first, then version 3; any other version counts as
		// no service.
		Service service = selDevice.getService(serviceType);
		if (service == null) {
			serviceType = "urn:schemas-upnp-org:service:ContentDirectory:3";
			service = selDevice.getService(serviceType);
			if (service == null) {
				log.e("no service for ContentDirectory!!!");
				err.setCode(-2);
				return null;
			}
		}

		Action action = service.getAction("Browse");
		if(action == null){
			log.e("action for Browse is null!!!");
			err.setCode(-2);
			return null;
		}

		String objectId = UpnpUtil.getDirectoryObjectId(selDevice);
		ArgumentList argumentList = action.getArgumentList();

		argumentList.getArgument("ObjectID").setValue(objectId);
		argumentList.getArgument("BrowseFlag").setValue("BrowseDirectChildren");
		argumentList.getArgument("StartingIndex").setValue("0");
		
		
		Log.i("tester", ""+selDevice.getManufacture());
		// RequestedCount 0 asks the server for every child in one reply; a device reporting
		// manufacturer AURALIC is asked for at most 48.
		if(selDevice.getManufacture() != null && selDevice.getManufacture().equals("AURALIC")){
			argumentList.getArgument("RequestedCount").setValue("48");
		}else{
			argumentList.getArgument("RequestedCount").setValue("0");
		}
		
		argumentList.getArgument("Filter").setValue("*");
		argumentList.getArgument("SortCriteria").setValue("");

		String manufacturerStr = selDevice.getManufacture() == null ? "" : selDevice.getManufacture();
		String modelNameStr = selDevice.getModelName() == null ? "" : selDevice.getModelName();
		log.v("Selected device info = \n" +
				"Friendly Name = " + selDevice.getFriendlyName() + "\n" +
				"Manufacture = " + manufacturerStr + "\n" +
				"Model Name = " + modelNameStr);
		log.v("ArgumentList = \n" +
				"ObjectID = " + objectId + 
				"\nBrowseFlag = BrowseDirectChildren\n");

		if (action.postControlAction()){
			Argument argResult = action.getOutputArgumentList().getArgument("Result");			
			log.v("result value = \n" + argResult.getValue());
			// The true flag matches the BrowseDirectChildren request; the current parent id is
			// cleared after each successful parse.
			List<RemoteDlnaMediaItem> list = ParseUtil.parseResult(argResult, true);
			ParseUtil.setCurrentParentID(null);
			isSuccess = true;
			return list;
		}
		else{
			err = action.getControlStatus();
			isSuccess = false;
			log.w("isSuccess = " + isSuccess);
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
			return null;
		}
	}
	
	/**
	 * With browseDirectChildren it requests count children starting at index, so index 40 and
	 * count 20 ask for children 40 to 59; without it the object's own metadata is fetched and
	 * index and count are ignored.
	 */
	public static List<RemoteDlnaMediaItem> getItems(final Context context, final String objectId, boolean browseDirectChildren, int index, int count) throws Exception{
		
		log.e("Action: Browse--getItems is invoked.");
		isSuccess = false;
		err = new UPnPStatus();
		
		// A null objectId returns null with isSuccess false but, unlike the other early exits,
		// leaves err without the -2 code.
		if (objectId == null) {
			log.e("ObjectID is null");
			return null;
		}
		
		Device selDevice;
		// The root id "0" and every children browse use the clicked device; a metadata browse of
		// any other id, such as "5" with browseDirectChildren false, uses the selected device.
		if(objectId.equals("0") || browseDirectChildren){
			selDevice = ControlProxy.getInstance(context).getDMSClickedDevice();
		}
		else{
			selDevice = ControlProxy.getInstance(context).getDMSSelectedDevice();
		}
		// device is recorded before the null check, so a missing device also sets it to null.
		device = selDevice;
		if(selDevice == null){
			log.e("no selDevice!!!");
			err.setCode(-2);
			return null;
		}

		String serviceType = "urn:schemas-upnp-org:service:ContentDirectory:1";
		Service service = selDevice.getService(serviceType);
		if (service == null) {
			serviceType = "urn:schemas-upnp-org:service:ContentDirectory:3";
			service = selDevice.getService(serviceType);
			if (service == null) {
				log.e("no service for ContentDirectory!!!");
				err.setCode(-2);
				return null;
			}
		}

		final Action action = service.getAction("Browse");
		if(action == null){
			log.e("action for Browse is null");
			err.setCode(-2);
			return null;
		}

		ArgumentList argumentList = action.getArgumentList();
		argumentList.getArgument("ObjectID").setValue(objectId);
		argumentList.getArgument("Filter").setValue("*");
		argumentList.getArgument("SortCriteria").setValue("");

		if (browseDirectChildren) {
			argumentList.getArgument("BrowseFlag").setValue("BrowseDirectChildren");
			// index and count go out unchecked as decimal text; a count of 0 asks for all
			// remaining children.
			argumentList.getArgument("StartingIndex").setValue(String.valueOf(index));
			argumentList.getArgument("RequestedCount").setValue(String.valueOf(count));
		}else {
			argumentList.getArgument("BrowseFlag").setValue("BrowseMetadata");
			argumentList.getArgument("StartingIndex").setValue("0");
			argumentList.getArgument("RequestedCount").setValue("0");
		}
		log.v("ArgumentList = \n" +
				"ObjectID = " + objectId + "\n" + 
				"StartingIndex = " + index + "\n" +
				"RequestedCount = " + count + "\n");
		
		// CyberLink 1.8.0 keeps the post socket to itself and bounds the post with its own
		// 80 s socket timeout, so no timer closes it here.
		if (!action.postControlAction()){
			err = action.getControlStatus();
			isSuccess = false;
			log.w("isSuccess = " + isSuccess);
			System.out.println("Error Code = " + err.getCode());
			System.out.println("Error Desc = " + err.getDescription());
			return null;
		}

		Argument argResult = action.getOutputArgumentList().getArgument("Result");			
		log.v("result value = \n" + argResult.getValue());
		List<RemoteDlnaMediaItem> list = ParseUtil.parseResult(argResult, browseDirectChildren);
		ParseUtil.setCurrentParentID(null);
		isSuccess = true;
		return list;
	}
}
