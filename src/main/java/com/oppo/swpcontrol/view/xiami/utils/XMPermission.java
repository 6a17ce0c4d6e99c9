/*
 * Serializable record of permissions: a list of quality strings, a list of need_vip strings and an
 * availability flag, stored as given through plain getters and setters.
 */
package com.oppo.swpcontrol.view.xiami.utils;

import java.util.List;

public class XMPermission implements java.io.Serializable {
    private List<String> quality;
    private List<String> need_vip;
    private boolean available;
    public List<String> getQuality() {
        return quality;
    }
    public void setQuality(List<String> quality) {
        this.quality = quality;
    }
    public List<String> getNeed_vip() {
        return need_vip;
    }
    public void setNeed_vip(List<String> need_vip) {
        this.need_vip = need_vip;
    }
    public boolean isAvailable() {
        return available;
    }
    public void setAvailable(boolean available) {
        this.available = available;
    }

}
