/*
 * Holds string constants: parameter keys, a first-load flag key and a relative API path.
 */
package com.torronex.config;

public class BiConstant {
    public static final String COME_FROM = "come_from";
    public static final String API_URL = "api/commonhandle";

    //第一次加载
    public static final String FIRST_LOAD="first_load";
}
