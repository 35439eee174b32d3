package com.evlevio.myctu.mobilebase.sdk.message;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Callback of the plain HTTP calls made through MBHttpClient (calls that do not pass the gateway):
 * onSuccess(statusCode, content) and onFailure(error, content), on the thread that made it.
 */
public class AMessageCallback extends AsyncHttpResponseHandler {
}
