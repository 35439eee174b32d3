/*
 * Static helpers for HTTP calls through Retrofit and OkHttp. Each request builds a fresh Retrofit
 * from baseUrl, runs on the io scheduler and delivers on the main thread. Results go either as a
 * string to an HttpCallBackImg or through HttpObserver to an HttpCallback. A keyed map of
 * Disposables lets callers replace or cancel a request by name. getDESUrl passes every query
 * parameter after the first through des.encrypt.
 */
package com.torronex.http.api.service;

import android.content.Context;

import com.torronex.http.utils.StringHelper;
import com.torronex.http.utils.StringUtils;
import com.torronex.http.utils.des.Des;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import timber.log.Timber;

public class HttpBaseServiceManager {

    private static Context context;
    public static Des des = new Des();

    public static void setContext(Context mContext) {
        context = mContext;
    }

    public static final String TAG = HttpBaseServiceManager.class.getSimpleName();

    /**
     * Holds at most one Disposable per key, because addRequest disposes the previous one first.
     */
    private static Map
            <String, Disposable> requests = new HashMap<>();

    public static void addRequest(String key, Disposable request) {
        // Blank keys are ignored, so such a request is never tracked and cannot be cancelled by
        // key.
        if (!StringUtils.isBlank(key)) {
            cancelRequest(key);
            requests.put(key, request);
        }
    }

    public static void cancelRequest(String key) {
        if (requests.containsKey(key)) {
            Disposable disposable = requests.get(key);
            // Only a live request is disposed and removed; an entry that is already disposed or
            // null stays until addRequest overwrites it.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                requests.remove(key);
            }
        }
    }

    /**
     * buildRetrofit reads this on every call, so it must be set to a valid base URL before
     * getByUrl or doGet.
     */
    public static String baseUrl;

    /**
     * 请求网络
     *
     * @param url
     * @param httpCallBackImg
     */
    public static void getByUrl(String url, final HttpCallBackImg httpCallBackImg) {

        Retrofit retrofit = buildRetrofit();
        // The url may be absolute or relative to baseUrl, because HttpService.getByUrl takes it as
        // @Url.
        Observable<ResponseBody> observable = retrofit.create(HttpService.class).getByUrl(url);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            byte[] bys = value.bytes();
                            // Decodes with the platform default charset; an IOException while
                            // reading the body is reported as onError.
                            String imgStr = new String(bys);
                            httpCallBackImg.onSuccess(imgStr);
                        } catch (IOException e) {
                            e.printStackTrace();
                            httpCallBackImg.onError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        httpCallBackImg.onError();
                    }

                    @Override
                    public void onComplete() {
                        // After a success, onComplete follows onSuccess; after a failure only
                        // onError is called.
                        httpCallBackImg.onComplete();
                    }
                });
    }


    /**
     * 请求网络
     *
     * @param url
     * @param callback
     */
    public static void doGet(String url, HttpCallback callback) {

        Retrofit retrofit = buildRetrofit();
        Observable<ResponseBody> observable = retrofit.create(HttpService.class).getByUrl(url);
        // HttpObserver passes the body to HttpCallback.callback and turns network errors into
        // HttpError codes.
        HttpObserver observer = new HttpObserver(callback);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 获取一个指定类型的媒体类型
     *
     * @param value
     * @return
     */
    protected static RequestBody getTextRequestBody(String value) {
        // Null or empty becomes "", so a text part is always created.
        if (StringUtils.isEmpty(value)) {
            value = "";
        }
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    protected static String getImageKey(String fileName) {
        // Closes the name quote early: "a.png" gives image";filename="a.png, which PartMap writes
        // as name="image";filename="a.png" in the part header.
        return "image\";filename=\"" + fileName;
    }

    protected static RequestBody getImageRequestBody(File file) {
        return RequestBody.create(MediaType.parse("image/png"), file);
    }

    private static Retrofit buildRetrofit() {

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    // 定制OkHttp
    private static OkHttpClient getClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // Log信息拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Timber.d(message);
            }
        });

        // BODY level logs full request and response bodies through Timber.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Retry on connection failure and 30 second connect and read timeouts are set next on this
        // same builder, which is what gets built and returned.
        httpClientBuilder.addInterceptor(loggingInterceptor);

        //错误重连
        httpClientBuilder.retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        return httpClientBuilder.build();
    }

    public static String getDESUrl(String url) {

        // Without a '?' the url comes back unchanged. Otherwise the first query parameter stays
        // readable and the rest, joined with & by StringHelper.linkString, are passed through
        // des.encrypt. DESEncrypt=1 is appended even when the query is blank.
        if (url.indexOf("?") > -1) {
            String[] urls = url.split("\\?", -1);
            String query = urls[1];

            if (!StringUtils.isBlank(query)) {
                String[] parameters = query.split("&");
                String action = parameters[0];
                String parameter = "";

                for (int i = 1; parameters != null && i < parameters.length; i++) {
                    parameter = StringHelper.linkString(parameter, "&", parameters[i]);
                }

                parameter = des.encrypt(parameter);

                query = StringHelper.linkString(action, "&", parameter);
            }

            url = urls[0] + "?" + query + "&DESEncrypt=1";
        }

        return url;
    }
}
