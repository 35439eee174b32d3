/*
 * Adapts an Rx subscription to HttpCallback. Each emitted body goes to callback, and an error is
 * mapped to an HttpError code and message before fail is called.
 */
package com.torronex.http.api.service;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

public class HttpObserver implements Observer<ResponseBody> {

    private HttpCallback httpCallback;
    private Disposable disposable;

    public HttpObserver(HttpCallback callback) {
        httpCallback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // Only successful responses arrive here, and callback closes the body.
        httpCallback.callback(responseBody);
    }

    @Override
    public void onError(Throwable e) {
        e.getMessage();
        HttpCallback.HttpError httpError;
        int errorCode;
        String errorMessage;
        // Timeouts map to TIMEOUT, and an unknown host or a refused connection maps to LINK_ERROR.
        // Anything else, including HTTP status errors, maps to ERROR.
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            errorCode = HttpCallback.HttpError.TIMEOUT;
            errorMessage = "链接超时！";

        } else if (e instanceof UnknownHostException) {
            errorCode = HttpCallback.HttpError.LINK_ERROR;
            errorMessage = "网络连接失败！";

        } else if (e instanceof ConnectException) {
            errorCode = HttpCallback.HttpError.LINK_ERROR;
            errorMessage = "网络连接失败！";

        } else {
            errorCode = HttpCallback.HttpError.ERROR;
            errorMessage = "网络连接失败！";
        }
        httpError = new HttpCallback.HttpError(errorMessage, errorCode);
        e.printStackTrace();
        // fail runs on the thread that the observable delivers on, which for doGet is the main
        // thread.
        httpCallback.fail(httpError);
    }

    @Override
    public void onComplete() {

    }

    public Disposable getDisposable() {
        return disposable;
    }
}
