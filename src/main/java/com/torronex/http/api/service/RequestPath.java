/*
 * Relative paths under the base URL for actions, photo uploads, and the APK and version downloads.
 */
package com.torronex.http.api.service;

public class RequestPath {

    public static final String PATH = "ezweb/action";

    public static final String PHOTO = "ezweb/upload/mobile/photo/";

    public static final String PATH_APK = "ezweb/android/oa.apk";
    public static final String PATH_VERSION = "ezweb/android/version.txt";
}
