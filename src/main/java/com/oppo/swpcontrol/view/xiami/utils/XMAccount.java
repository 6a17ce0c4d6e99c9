/*
 * Holds an account's user id, access and refresh tokens with their expiry values, and a first-time
 * flag, through getters and setters that store values unchanged and check nothing.
 */
package com.oppo.swpcontrol.view.xiami.utils;

public class XMAccount {

        
    /**
     * Field names are in snake_case, so the boolean is_first gets the bean accessor isIs_first;
     * both expiry values are plain ints with no conversion.
     */
    private int user_id;
    private String access_token;
    private int access_expires;
    private String refresh_token;
    private int refresh_expires;
    private boolean is_first;
    public int getUser_id() {
        return user_id;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public String getAccess_token() {
        return access_token;
    }
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
    public int getAccess_expires() {
        return access_expires;
    }
    public void setAccess_expires(int access_expires) {
        this.access_expires = access_expires;
    }
    public String getRefresh_token() {
        return refresh_token;
    }
    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
    public int getRefresh_expires() {
        return refresh_expires;
    }
    public void setRefresh_expires(int refresh_expires) {
        this.refresh_expires = refresh_expires;
    }
    public boolean isIs_first() {
        return is_first;
    }
    public void setIs_first(boolean is_first) {
        this.is_first = is_first;
    }


}
