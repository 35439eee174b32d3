/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the SDK's request log: every entry goes to
 * the Android log under its request id; nothing is reported to a server.
 */
package cn.com.chinatelecom.account.lib.log;

import android.content.Context;
import android.util.Log;

public class AuthLogger {

    private static final String TAG = "AuthLogger";

    public static Entry forRequest(String reqId) {
        return new Entry(reqId);
    }

    public static Entry get(String reqId) {
        return new Entry(reqId);
    }

    public static void report(Context context, String reqId) {
    }

    public static void write(Context context, String level) {
        Log.d(TAG, "log level " + level);
    }

    public static class Entry {
        private final String reqId;

        Entry(String reqId) {
            this.reqId = reqId;
        }

        private Entry log(String name, Object value) {
            Log.d(TAG, reqId + " " + name + ": " + value);
            return this;
        }

        public Entry setLogId(String logId) { return log("logId", logId); }
        public Entry setMessage(String message) { return log("message", message); }
        public Entry setCode(int code) { return log("code", code); }
        public Entry setDescription(String description) { return log("description", description); }
        public Entry setBody(String body) { return log("body", body); }
        public Entry debug(String text) { return log("debug", text); }
        public Entry error(String text) { return log("error", text); }
        public Entry setErrorCode(int code) { return log("errorCode", code); }
        public Entry setErrorMessage(String message) { return log("errorMessage", message); }
        public Entry step(String step) { return log("step", step); }
        public Entry code(int code) { return log("code", code); }
        public Entry message(String message) { return log("message", message); }
        public Entry extra(String extra) { return log("extra", extra); }
        public Entry param(String param) { return log("param", param); }
        public Entry api(String api) { return log("api", api); }
        public Entry time(int time) { return log("time", time); }
        public Entry deviceId(String deviceId) { return log("deviceId", deviceId); }
        public Entry netState(String netState) { return log("netState", netState); }
    }
}
