package com.selvanix.a.a;

/**
 * 开放平台应用相关配置.
 */
public class AppConfig {
    
    /**
     * Web服务的键提前部分
     */
    public static String APP_PREFIX = "BMAMBA";
    /**
     * Web服务签名的密码
     */
    public static String APP_SECRET;
    /**
     * 应用的唯一标识
     */
    public static String APP_KEY;
    
}
