/*
 * Gives each caller a new CommonLog built with the name "DLNA".
 */
package com.oppo.swpcontrol.dlna.util;

import org.cybergarage.util.CommonLog;

public class LogFactory {
    public static CommonLog createLog() {
        return new CommonLog("DLNA");
    }
}
