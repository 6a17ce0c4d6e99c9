/*
 * Holds one media server's answer to a search: the server, the items it returned and whether it
 * reported more matches than were fetched.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import java.util.List;

import org.cybergarage.upnp.Device;

public class DlnaSearchResult {

	private Device device = null;
	private List resultList = null;
	/**
	 * GlobalSearchDlna sets this to true when the server's total match count exceeds the number of
	 * items it asked for.
	 */
	private boolean more = false;
	
	public DlnaSearchResult(Device device, List resultList, boolean more) {
    	super();
    	this.device = device;
    	this.resultList = resultList;
    	this.more = more;
    }

	public Device getDevice() {
    	return device;
    }
	
	public void setDevice(Device device) {
    	this.device = device;
    }
	
	public List getResultList() {
    	return resultList;
    }
	
	public void setResultList(List resultList) {
    	this.resultList = resultList;
    }
	
	public boolean isMore() {
    	return more;
    }
	
	public void setMore(boolean more) {
    	this.more = more;
    }
	
	
}
