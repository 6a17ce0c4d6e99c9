/*
 * Declares a logger and a static method that accepts a UPnP Service and returns without acting on
 * it.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import org.cybergarage.upnp.Service;
import org.cybergarage.util.CommonLog;
import org.cybergarage.util.LogFactory;

public class DMCSubscribeService {
    private static final CommonLog log = LogFactory.createLog();

    public static void syncSubscribeService(Service service) {
    }

}
