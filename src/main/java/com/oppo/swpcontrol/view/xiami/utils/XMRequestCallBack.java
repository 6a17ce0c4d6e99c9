/*
 * One-method listener handed an int request id and a string of parameters.
 */
package com.oppo.swpcontrol.view.xiami.utils;

public interface XMRequestCallBack {
	void onCallBack(int reqId, String params);
}
