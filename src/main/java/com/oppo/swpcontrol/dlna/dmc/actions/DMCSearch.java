/*
 * Runs a UPnP ContentDirectory Search for audio items on a chosen media server, matching by track
 * title, artist or album, and hands the parsed items and match count to a callback. syncSearch
 * starts a worker thread that calls getSearch while holding the class lock. getSearch checks the
 * device's search capabilities, finds the ContentDirectory service and its Search action, fills
 * the arguments from getSearchCriteria and getSortCriteria, posts the request and parses the
 * response. Its outcome goes into the static isSuccess and err fields, which the worker copies
 * before releasing the lock and calling back.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.LogFactory;
import com.oppo.swpcontrol.dlna.util.ParseUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCSearch {

	/**
	 * 查询的类型是歌名. 
	 */
    public static final int DMC_SEARCH_TYPE_TRACK = 0;
    
    /**
     * 查询的是 Artist.
     */
    public static final int DMC_SEARCH_TYPE_ARTIST = 1;
    
    /**
     * 查询的是 Album.
     */
    public static final int DMC_SEARCH_TYPE_ALBUME = 2;
    
    /**
     * 查询创建线程，成功与否的返回结果 回调.
     * @param isSuccess 查询是否成功
     * @param err UPnPStatus
     * @param logo RemoteDlnaMediaItems集合
     */
    public interface SearchRequestCallback {
    	void onGetItems(boolean isSuccess, UPnPStatus err, List<RemoteDlnaMediaItem> logo);
    }
    
    /**
     * 按照指定类型：歌名，歌手名，专辑名进行查询创建线程，成功与否的返回结果 回调.
     * @param isSuccess 查询是否成功
     * @param err UPnPStatus
     * @param logo RemoteDlnaMediaItems集合
     * @param total 搜索匹配到的总数
     * @param selectedDevice 被查询的设备
     */
    public interface SearchItemRequestCallback {
        /**
         * Called on the worker thread, not on the caller's thread. When the search fails or
         * throws, items is null and total is 0, and err carries the reason.
         */
        void onGetItems(boolean isSuccess, UPnPStatus err, List<RemoteDlnaMediaItem> logo, int total, Device selectedDevice);
    }

    
    private static final CommonLog log = LogFactory.createLog();

    /**
     * Shared result flag written by getSearch and read by syncSearch. Both steps run under the
     * DMCSearch.class lock, so one search's result is not mixed up with another's.
     */
    private static boolean isSuccess = false;

    /**
     * Status of the last search, replaced with a fresh UPnPStatus at the start of each getSearch.
     * It is set to -2 when the device, service or action is missing, to -3 when the device cannot
     * search that type, and to the action's control status when the post fails.
     */
    private static UPnPStatus err = null;

    private static final int SEARCH_ITEM_TIME_OUT = 20 * 1000;

    /**
     * Maps the search type to the matching capability flag of the device. Any type other than the
     * three constants gives false, so getSearch stops before building criteria for an unknown
     * type.
     */
    private static boolean checkDeviceSearchCap(Device selDevice, int type) {
        switch(type) {
        case DMC_SEARCH_TYPE_ALBUME:
            if(SearchCapabilities.of(selDevice).isAlbumAble()) {
                return true;
            }
            break;
        case DMC_SEARCH_TYPE_ARTIST:
            if(SearchCapabilities.of(selDevice).isArtistAble()) {
                return true;
            }
            break;
        case DMC_SEARCH_TYPE_TRACK:
            if(SearchCapabilities.of(selDevice).isItemAble()) {
                return true;
            }
            break;
        }
        return false;
        
    }

    /**
     * 在远端DMS设备上实现基础查询并通过回调返回结果.
     * @param selDevice 被查询的DMS设备
     * @param match 匹配关键字
     * @param startIndex 起始index
     * @param requestCount 请求总数量
     * @param type 查询道理类型
     * @param callback 结果回调. isSuccess--搜索成功与否; err--搜索的结果具体情况;
     *            items--搜索到的结果,RemoteDlnaMediaItems的集合; total--搜索到的数据总个数
     */
    
    public static void syncSearch(final Device selDevice, final String match, final int startIndex, final int requestCount, final int type, final SearchItemRequestCallback callback) {
    	// Searches from container "0", the ContentDirectory root, so the whole server is searched.
    	syncSearch(selDevice, "0", match, startIndex, requestCount, type, callback);
    }
    
    private static void syncSearch(final Device selDevice, final String parentId, final String match, final int startIndex, final int requestCount, final int type, final SearchItemRequestCallback callback) {
        // The call returns at once, and the network round trip runs on this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RemoteDlnaMediaItem> items = null;
                int total = 0;
                Map<String, Object> resultMap = null;
                boolean success;
                UPnPStatus status;
                // The lock covers both the search and the reading of the static isSuccess and err.
                // Without it, a second search could reset those fields before this thread copies
                // them.
                synchronized (DMCSearch.class) {
                    try {
                        resultMap = getSearch(selDevice, parentId, match, startIndex,
                                requestCount, type);
                    } catch (Exception e) {
                        // When an exception is thrown, for example by a non-numeric TotalMatches,
                        // resultMap stays null, so the callback gets null items and 0 total.
                        e.printStackTrace();
                        resultMap = null;
                    }
                    success = isSuccess;
                    status = err;
                }
                
                if (callback != null) {
                    if(resultMap != null) {
                        // The keys "result" and "totalMatches" must match the ones getSearch puts
                        // in its map.
                        items = (List<RemoteDlnaMediaItem>)resultMap.get("result");
                        total = (Integer)resultMap.get("totalMatches");
                    }
                    callback.onGetItems(success, status, items, total, selDevice);
                }
            }
        }).start();

    }

    // 初始化并恢复MEDIASERVER需要的数据值
    private static Map<String, Object> getSearch(Device selDevice, String containerID, String match,
            int startIndex, int requestCount, int type) throws Exception {
        log.e("Action: Search is invoked.");

        // Reset at every call, so an early return reports failure and not the previous search's
        // outcome.
        isSuccess = false;
        err = new UPnPStatus();
        if (selDevice == null) {
            log.e("no selDevice!!!");
            err.setCode(-2);
            return null;
        }
        String dmsDeviceName = selDevice.getFriendlyName();
        if(!checkDeviceSearchCap(selDevice, type)) {
            // Code -3 lets the caller tell an unsupported search type apart from the -2 cases of a
            // missing device, service or action.
            log.w("checkDeviceSearchCap false, type: " + type + "SearchCap: " + SearchCapabilities.of(selDevice).getSearchCapabilities());
            err.setCode(-3);
            return null;
        }

        // Version 1 of ContentDirectory is tried first, and version 3 only if the device offers no
        // version 1 service.
        Service selService = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
        if (selService == null) {
        	selService = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:3");
        	if (selService == null) {
        		log.e("no service for ContentDirectory!!!");
                err.setCode(-2);
        		return null;
        	}
        }

        final Action action = selService.getAction("Search");
        if (action == null) {
            log.e("action for Search is null");
            err.setCode(-2);
            return null;
        }

        // The Action object's own argument list is filled in, so every input is set again on each
        // call.
        ArgumentList inputArgument = action.getArgumentList();
        inputArgument.getArgument("ContainerID").setValue(containerID); // ContainerID
        inputArgument.getArgument("Filter").setValue("*");             //Filter
        inputArgument
                .getArgument("SearchCriteria").setValue(getSearchCriteria(match, type));    //SearchCriteria
        inputArgument.getArgument("SortCriteria").setValue(getSortCriteria(type));         //SortCriteria
        inputArgument
                .getArgument("StartingIndex").setValue(String.valueOf(startIndex));     // StartingIndex
        inputArgument
                .getArgument("RequestedCount").setValue(String.valueOf(requestCount));   //  RequestedCount

        // These values are read back from the argument list only to log what is actually sent.
        String ContainerID = inputArgument.getArgument("ContainerID")
                .getValue();
        String SearchCriteria = inputArgument.getArgument("SearchCriteria")
                .getValue();
        String StartingIndex = inputArgument.getArgument("StartingIndex")
                .getValue();
        String RequestedCount = inputArgument.getArgument("RequestedCount")
                .getValue();

        log.v("ArgumentList = \n" + "ContainerID = "
                + ContainerID + "\n" + "SearchCriteria = " + SearchCriteria
                + "\n" + "StartingIndex = " + StartingIndex + "\n"
                + "RequestedCount = " + RequestedCount + "\n");

        // CyberLink 1.8.0 keeps the post socket to itself and bounds the post with its own
        // 80 s socket timeout, so no timer closes it here.

        //执行Action，返回true为成功，false为失败
        if (action.postControlAction()) {
            // 查询响应成功，则解析结果
            ArgumentList outputArgumentList = action.getOutputArgumentList();
            
            Argument totalMatchesArgument = outputArgumentList.getArgument("TotalMatches");
            log.v("totalMatches value = \n" + totalMatchesArgument.getValue());

            Argument resultArgument = outputArgumentList.getArgument("Result");
            log.v("result value = \n" + resultArgument.getValue());
            
            // A missing TotalMatches value leaves the total at 0. A non-numeric value throws out
            // of this method, and syncSearch catches it.
            int totalMatches = 0;
            if(totalMatchesArgument.getValue() != null) {
                totalMatches =Integer.parseInt(totalMatchesArgument.getValue());
            }

            // The server's Result argument is parsed into media items, and the device's friendly
            // name is passed along with it.
            List<RemoteDlnaMediaItem> resultList = ParseUtil.parseResult(dmsDeviceName, resultArgument, true);

            // The parser's current parent ID is cleared after a search, because results come from
            // many containers and not from a single browsed one.
            ParseUtil.setCurrentParentID(null);

            // Success is set only after parsing finishes, so any exception thrown during parsing
            // leaves it false.
            isSuccess = true;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("result", resultList);
            map.put("totalMatches", totalMatches);
            return map;
        } else {
            // On a failed post, err is replaced by the action's control status, so the callback
            // receives the server's error code and description.
            err = action.getControlStatus();
            isSuccess = false;
            log.w("isSuccess = " + isSuccess);
            System.out.println("Error Code = " + err.getCode());
            System.out.println("Error Desc = " + err.getDescription());
        }

        return null;
    }

    /**
     * Builds an audio-item filter on title, artist or album. Backslashes are escaped before
     * quotes, so the backslashes added for the quotes are not doubled. For example, with type
     * TRACK and match Say "Hi" the result is (upnp:class derivedfrom "object.item.audioItem" and
     * dc:title contains "Say \"Hi\""). An unknown type would give "()", but checkDeviceSearchCap
     * rejects such types first.
     */
    private static String getSearchCriteria(String match, int type) {
        String res = "";

        switch(type) {
        case DMC_SEARCH_TYPE_TRACK:
            res = "upnp:class derivedfrom \"object.item.audioItem\" and " +
                  "dc:title contains \"" + match.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            break;
        case DMC_SEARCH_TYPE_ARTIST:
            res = "upnp:class derivedfrom \"object.item.audioItem\" and " +
                  "upnp:artist contains \"" + match.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            break;
        case DMC_SEARCH_TYPE_ALBUME:
            res = "upnp:class derivedfrom \"object.item.audioItem\" and " +
                  "upnp:album contains \"" + match.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            break;
        }
        
        res = "(" + res + ")";
        
        return res;
    }
    
    /**
     * Every supported type sorts ascending by title, and an unknown type gives an empty sort
     * string.
     */
    private static String getSortCriteria(int type) {
        String res = "";
        
        switch(type) {
        case DMC_SEARCH_TYPE_TRACK:
            res = "+dc:title";
            break;
        case DMC_SEARCH_TYPE_ARTIST:
            res = "+dc:title";
            break;
        case DMC_SEARCH_TYPE_ALBUME:
            res = "+dc:title";
            break;
        }
        return res;
    }
}
