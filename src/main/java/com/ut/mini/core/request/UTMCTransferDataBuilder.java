/*
 * Groups cached log items by the streams each one belongs to, then turns each stream's joined text
 * into a GZIP-compressed byte array passed through UTMCRC4.rc4, keyed by stream id and ready to
 * post. While doing so it totals the sizes of the encoded arrays and writes the total and the
 * per-stream average back onto the result object it was given. It returns null for null input, or
 * when no item belongs to any stream.
 */
package com.ut.mini.core.request;

import com.ut.mini.base.UTMCConstants;
import com.ut.mini.core.logcache.UTMCGetCacheLogHelper;
import com.ut.mini.librarys.UTMCRC4;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.utils.UTMCStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 发送数据的build
 *
 */
public class UTMCTransferDataBuilder {
    public static Map<String, Object> buildPostRequestMap(UTMCGetCacheLogHelper.GetCacheLogResult getCacheLogResult) {
        if(getCacheLogResult != null) {
            Map<String, String> contentsMap = new HashMap<String, String>();
            String requestContent = null;
            for (UTMCGetCacheLogHelper.GetCacheLogResult.CacheLogItem cacheLogItem : getCacheLogResult.getCacheLogItemList()) {
                for (String streamId : cacheLogItem.getBelongStreams()) {
                    // An item that belongs to several streams is appended to each of them, and
                    // lines within one stream are joined with "\n" in list order, so items A then
                    // B in stream "s1" give "A\nB".
                    requestContent = contentsMap.containsKey(streamId) ? contentsMap.get(streamId) + "\n" + cacheLogItem.getLogContent():cacheLogItem.getLogContent();
                    contentsMap.put(streamId, requestContent);

                    UTMCLogger.i(1, "post content",  cacheLogItem.getLogContent());
                }
            }

            if (contentsMap.size() > 0) {
                int totalSize = 0;
                Map<String, Object> resMap = new HashMap<String, Object>();

                if (contentsMap.size() > 0) {
                    for(String streamId: contentsMap.keySet()) {
                        String singleRequestContent = contentsMap.get(streamId);
                        // A stream with an empty id or empty content is skipped, so it gets no
                        // entry in resMap and does not count toward the average.
                        if (!UTMCStringUtils.isEmpty(streamId) && !UTMCStringUtils.isEmpty(singleRequestContent)) {
                            byte[] requestContentBytes = null;

                            ByteArrayOutputStream baos = null;
                            GZIPOutputStream gos = null;
                            try {
                                baos = new ByteArrayOutputStream();
                                gos = new GZIPOutputStream(baos);
                                gos.write(singleRequestContent.getBytes("UTF-8"));
                                gos.flush();
                                // The GZIP stream must be closed before toByteArray so that its
                                // trailer is written; reading the buffer earlier would give
                                // incomplete output.
                                gos.close();
                                byte[] compressedBytes = baos.toByteArray();
                                requestContentBytes = UTMCRC4.rc4(compressedBytes, UTMCConstants.getRC4PrivateKey());
                                if(requestContentBytes != null) {
                                    totalSize += requestContentBytes.length;
                                }
                                // When an exception is thrown above, the stream gets no entry. A
                                // null result from rc4 is still stored but adds nothing to
                                // totalSize.
                                resMap.put(streamId, requestContentBytes);

                                if (UTMCLogger.isDev()) {
                                    UTMCLogger.i(2, "req[stm=" + streamId + "]", singleRequestContent);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch(Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    gos.close();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                try {
                                    baos.close();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }

                // The average is taken only over streams placed in resMap. For example, arrays of
                // 300 and 500 bytes give totalSize 800 and an average of 400.0, and an empty map
                // gives 0 instead of dividing by zero.
                float averagePackageSize = resMap.size() > 0 ? (float) totalSize / (float) resMap.size() : 0f;
                UTMCLogger.d(1, "TransferDataBuilder", "averagePackageSize:" + averagePackageSize);
                // These statistics go back onto the input object and are the only side effect on
                // it.
                getCacheLogResult.setUploadPackageSize(totalSize);
                getCacheLogResult.setPackageAvgSize(averagePackageSize);

                return resMap;
            }


        }

        return null;
    }
}
