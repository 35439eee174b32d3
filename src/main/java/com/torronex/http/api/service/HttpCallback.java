/*
 * Base callback for string responses. callback reads the whole body as a string and hands it to
 * success, turns any exception into a DATA_ERROR fail, and closes the body in every case.
 */
package com.torronex.http.api.service;

import android.util.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class HttpCallback<T> {

    public abstract void success(T t);

    public abstract void fail(HttpError httpError);

    public void callback(ResponseBody responseBody) {
        boolean closeReader = false;
        JsonReader jsonReader = null;
        try {
            String content = responseBody.string();

            // The cast is unchecked. If a subclass's T is not String, its bridge method throws
            // ClassCastException here, and the catch reports it as a data error. An exception
            // thrown from inside success also lands in that catch.
            success((T) content);

        } catch (Exception e) {
            HttpError httpError = new HttpError("数据异常", HttpError.DATA_ERROR);
            fail(httpError);
            e.printStackTrace();
        } finally {
            if (closeReader) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    /**
     * The error code is 0 (ERROR) when built with the message-only constructor.
     */
    public static class HttpError {
        private String errorMsg;
        private int errorCode;

        public final static int ERROR = 0;
        public final static int TIMEOUT = 1;
        public final static int LINK_ERROR = 2;
        public final static int OTHER = 3;
        public final static int DATA_ERROR = 4;

        public HttpError(String msg, int errorCode) {
            errorMsg = msg;
            this.errorCode = errorCode;
        }

        public HttpError(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
