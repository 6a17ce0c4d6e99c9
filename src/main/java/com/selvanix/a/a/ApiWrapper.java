/*
 * Adapts a shared ApiClient for callers. It builds the client from AppConfig's prefix and key,
 * forwards request and setting calls to it, and stores or deletes the user token through one
 * credential store held in a static field. Every request method except queryMusicJsonString
 * catches I/O and expired-auth failures and returns null, so callers must check for null.
 */
package com.selvanix.a.a;

import android.content.Context;

import com.selvanix.core.a.TokenStore;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.api.CredentialStore;
import com.selvanix.core.b.Logger;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * ApiWrapper (Web 服务 adapter)
 */
public class ApiWrapper {
        
    com.selvanix.core.api.ApiClient apiClient;
    
    /**
     * Static, so every ApiWrapper and every TokenStore built here share one in-memory store, and a
     * token saved through one instance is seen by all of them.
     */
    private static CredentialStore credentialStore = new MemoryCredentialStore() ;

    public ApiWrapper(Context context) {
        // The client receives whatever AppConfig.APP_KEY holds at this moment, so the key must be
        // set before the first wrapper is built.
        apiClient = new com.selvanix.core.api.ApiClient(AppConfig.APP_PREFIX, context, AppConfig.APP_KEY, credentialStore);
    }

    
    public void delete(Context context){
        TokenStore tokenStore = new TokenStore(context, credentialStore);
        try {
            // Removes the token saved under the same key that storeToken uses. Any exception from
            // this call or from clearing the client credential is only logged.
            tokenStore.delete("USER_THIRD_PARTY",null);
            apiClient.clearCredential();
        } catch (Exception e) {
        	Logger.e(e.getMessage());
        }
        
    }

    public InputStream getResponseStream(String xiamiAPIName, Map<String, Object> query) {
        InputStream result = null ;
        try {
            result = apiClient.getResponseWithInputStream(xiamiAPIName, query) ;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthExpiredException e) {
            e.printStackTrace();
        }
        // Null when either exception was caught.
        return result;
    }
    
    public ApiResponse queryMusic(String xiamiAPIName, Map<String, Object> query){
        try {
            return apiClient.getResponse(xiamiAPIName, query);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthExpiredException e) {
            e.printStackTrace();
        }
        return null ;
    }
    
    /**
     * Web服务的返回时 Json String
     */
    public String queryMusicJsonString(String apiName, Map<String, Object> params)
            throws NoSuchAlgorithmException,
            IOException, AuthExpiredException, ResponseErrorException {
        return apiClient.getResponseJsonString(apiName, params);
    }
    
    public void setAppVersion(int currentAppVersion) {
        apiClient.setAppVersion(currentAppVersion);
    }

    public void setAppVersionName(String currentAppVersionName) {
        apiClient.setAppVersionName(currentAppVersionName);
    }
    
   

    public void setDeviceId(String deviceID) {
        apiClient.setDeviceId(deviceID);
    }

    public void setShowInvalideSongs(boolean showInvalideSongs) {
        apiClient.setShowInvalideSongs(showInvalideSongs);
    }

    public void storeToken(final Context mContext, String userId,
                           String accessToken, long expiresIn, String secret) {
        TokenStore tokenStore = new TokenStore(mContext, credentialStore);
        // The token is stored before updateOAuth runs, so the shared store already holds it when
        // it is passed in.
        tokenStore.store("USER_THIRD_PARTY", userId, accessToken, expiresIn);
        this.apiClient.updateOAuth(mContext, AppConfig.APP_KEY, credentialStore, secret);
    }

}
