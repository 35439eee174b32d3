/*
 * Callbacks for getByUrl: body text on success followed by completion, or an error.
 */
package com.torronex.http.api.service;

public interface HttpCallBackImg {
    void onSuccess(String str);
    void onError();
    void onComplete();
}
