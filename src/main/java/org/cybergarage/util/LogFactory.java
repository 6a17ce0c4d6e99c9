package org.cybergarage.util;

/**
 * The app's own addition to the CyberLink library: makes the logger of a class.
 */
public class LogFactory {
    public static CommonLog createLog() {
        return new CommonLog("CyberLink");
    }
}
