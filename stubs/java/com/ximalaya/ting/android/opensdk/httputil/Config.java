/*
 * Stand-in for com.ximalaya.ting.android.opensdk.httputil.Config (Ximalaya open SDK, not available):
 * the HTTP settings handed to CommonRequest.setHttpConfig.
 */
package com.ximalaya.ting.android.opensdk.httputil;

public class Config {
    public boolean useProxy;
    public int connectionTimeOut;
    public int readTimeOut;

    public Config() {
    }
}
