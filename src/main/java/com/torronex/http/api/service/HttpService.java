/*
 * Retrofit endpoint declarations resolved against the base URL. Every method returns the raw
 * ResponseBody, as an Observable, except getFile, which returns a Call for streamed download.
 */
package com.torronex.http.api.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpService {

    /***************************接口定义*************************/
    String UPLOAD_POST = "doMobileUpload";//文件上传地址
    String UPLOAD_WITH_XML_ACTION = "ACTION_XML";//xml文件上传参数

    @GET
    Observable<ResponseBody> getByUrl(@Url String url);


    /**
     * encoded = true leaves slashes unescaped, so a path like ezweb/action keeps its separators.
     */
    @GET("{path}")
    Observable<ResponseBody> getJsonData(@Path(value = "path", encoded = true) String endUrl);


    @POST("{path}")
    Observable<ResponseBody> excute(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params, @Body RequestBody formData);

    @POST("{path}?")
    Observable<ResponseBody> excute(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String path, @Body RequestBody formData);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> excute2(@HeaderMap Map<String, String> headers, @Url String url, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> excute(@HeaderMap Map<String, String> headers, @Path(value = "path", encoded = true) String endUrl, @QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @Streaming
    @GET("{path}")
    Call<ResponseBody> getFile(@Path(value = "path", encoded = true) String url);

    /**
     * The literal path matches UPLOAD_POST. Each map entry becomes a part named by its key, which
     * is where getImageKey's filename form takes effect.
     */
    @Multipart
    @POST("doMobileUpload")
    Observable<ResponseBody> uploadFileWithXml(@PartMap Map<String, RequestBody> params);


}
