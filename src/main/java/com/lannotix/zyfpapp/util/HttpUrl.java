package com.lannotix.zyfpapp.util;

/**
 * Server addresses. httpurl is the backend's base URL and must end in "/ZYFP/".
 */
public class HttpUrl {

    public static String httpurl = "http://127.0.0.1:8080/ZYFP/";
    /** Video-call server. */
    public static String shipingip = "127.0.0.1";
    public static int shipingport = 8906;
}
