/*
 * Wraps the mobile-base SDK and an async HTTP client into helpers that call backend services,
 * upload attachments and log replies. The Object[] overload of baseHttpService is the core path:
 * it checks connectivity, wraps the caller's callback so a 401 or 403 reply resends the same POST,
 * and starts a session-key refresh alongside every send. The two URL-based overloads issue GET
 * requests with no resend. Both upload helpers clamp the resource type to 0..6, and for type 6
 * they save the local file into the image cache under the server's id before notifying the caller.
 */
package com.evlevio.myctu.tca.internet.api;

import android.app.Activity;
import android.content.Context;

import com.evlevio.myctu.mobilebase.account.MBSharedPrefrenceWithAccount;
import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.MBMoblieBase;
import com.evlevio.myctu.mobilebase.sdk.api.MBBaseApi;
import com.evlevio.myctu.mobilebase.sdk.api.MBHttpGetRequest;
import com.evlevio.myctu.mobilebase.sdk.api.MBHttpPostRequest;
import com.evlevio.myctu.mobilebase.sdk.api.MBHttpRequestFactory;
import com.evlevio.myctu.mobilebase.sdk.api.MBRequestParams;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply.MessageCallback;
import com.evlevio.myctu.mobilebase.sdk.model.MBResourceResponse;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IRegisterLogin;
import com.evlevio.myctu.tca.helper.HttpHelper;
import com.evlevio.myctu.tca.internet.InmovationClient;
import com.evlevio.myctu.tca.internet.ParserHelper;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.OSSUtils;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.HttpResponseException;

public class BaseApi {


    /**
     * 网络返回的结果输出到日志
     *
     * @param TAG
     * @param json
     */
    public static void printHttpResult(String TAG, String json) {
        MyLogUtil.d(TAG, json);
    }

    /**
     * 网络返回的结果输出到日志
     *
     * @param json
     */
    public static void printHttpResult(String json) {
        printHttpResult("printHttpResult", json);
    }

    public final static String TAG = "BaseApi";

    public static final int ERROR_EXCEPTION = 10001;        //异常  调用接口出现异常
    public static final int ERROR_FAILE = 10002;        //接口失败
    public static final int ERROR_OTHER = 10003;        //其他错误
    /**
     * Same value as ParserHelper.MESSAGEID_PARSEERROR.
     */
    public final static int ERROR_PARSEERROR = 10004;    //解析异常

    /**
     * A static shared by all callers; every connected call of the Object[] baseHttpService
     * overwrites it with the stored session key before the request goes out.
     */
    public static String sessionKey = "";

    /**
     * messageCallback may be null. Without connectivity it gets onFailure(10102, new Exception())
     * at once, and no request or session-key fetch is made.
     */
    public static void baseHttpService(final Context context, final Object[] paramObjs,
            final int service_provider, final String service_name, final MessageCallback messageCallback) {
        if (ActivityUtil.isHasAvaliable(context)) {

            // The wrapper holds the original arguments and the counters try_times and total_times,
            // so a resend reuses this same instance and keeps counting.
            MessageCallbackWithRefreshKey messageCallbackWithRefreshKey = new MessageCallbackWithRefreshKey(context, paramObjs, service_provider, service_name, messageCallback) {
                @Override
                public void onMessage(MBMessageReply message) {
                    if (this.messageCallback != null) {
                        this.messageCallback.onMessage(message);
                    }
                }

                @Override
                public void onFailure(int result_code, Throwable t) {
                    MBLogUtil.e("BaseApi-http-response", "异常接口:" + service_name);
                    // Only 401 and 403 are retried. If try_times has reached total_times, or the
                    // resend throws, control falls through and the caller sees the failure. For
                    // example, if total_times were 2, the first two 403 replies would be resent
                    // and the third would be reported.
                    if (result_code == 401 || result_code == 403) {
                        try {
                            if (try_times < total_times) {
                                try_times++;
                                MBLogUtil.d("BaseApi", "cookie过期，重新发送请求第" + try_times + "次");
                                invokeAsync(context, paramObjs, service_provider, service_name, this);
                                // This return skips the caller's onFailure, so the caller hears
                                // only once, from the attempt that ends the sequence.
                                return;
                            } else {
                                MBLogUtil.d("BaseApi", "请求" + total_times + "次 cookie仍然过期，结束请求，回调失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.messageCallback != null) {
                        this.messageCallback.onFailure(result_code, t);
                    }
                }
            };
            sessionKey = MBSharedPrefrenceWithAccount.getSessionkey(context);
            MBLogUtil.d("MBSDK-http-request", "api:" + service_name);
            invokeAsync(context, paramObjs, service_provider, service_name, messageCallbackWithRefreshKey);
        } else {
            if (messageCallback != null) {
                messageCallback.onFailure(10102, new Exception());
            }
        }
    }

    /**
     * 发送请求和获取cookie同时并发
     * @param context
     * @param paramObjs
     * @param service_provider
     * @param service_name
     * @param messageCallbackWithRefreshKey
     */
    private static void invokeAsync(final Context context, final Object[] paramObjs,
                                    final int service_provider, final String service_name, MessageCallbackWithRefreshKey messageCallbackWithRefreshKey){
        // The POST and the session-key fetch run at the same time, so the POST does not wait for
        // the new key. Each 401 or 403 resend comes back through here and starts another fetch.
        MBHttpRequestFactory factory = MBHttpRequestFactory.getHttpFactory(context);
        MBHttpPostRequest invoker = factory.createHttpPostRequest(service_provider, service_name);

        // Each attempt, resends included, builds a new request with the same 30 * 1000 = 30000
        // timeout.
        invoker.setHttpTimeout(30 * 1000);

        invoker.invokeAsync(context, paramObjs, messageCallbackWithRefreshKey);

        MBBaseApi mbBaseApi = new MBBaseApi();
        mbBaseApi.getSessionKeyAsyncWithError(context);
    }

    /*
     * 公共sdk接口
	 */
    public static void baseHttpService(final Context context, final String url,
                                          MBRequestParams params, final MessageCallback messageCallback) {
        // Unlike the POST overload, a null context only logs and returns, so messageCallback is
        // never called. This GET path has no 401 or 403 resend.
        if (context == null) {
            MyLogUtil.e(TAG, "baseHttpService context is null");
            return;
        }
        if (ActivityUtil.isHasAvaliable(context)) {
            MBHttpRequestFactory factory = MBHttpRequestFactory
                    .getHttpFactory(context);
            MBHttpGetRequest invoker = factory.createHttpGetRequest(url, params);
            invoker.invokeAsync(messageCallback);
        } else {
            if (messageCallback != null) {
                messageCallback.onFailure(
                        10102, new Exception());
            }
        }
    }

    public static void baseHttpService(Context context, String url, RequestParams requestParams, AsyncHttpResponseHandler httpHandler){
        if (context == null) {
            MyLogUtil.e(TAG, "baseHttpService context is null");
            return;
        }
        if (ActivityUtil.isHasAvaliable(context)) {
            InmovationClient.get(url, requestParams, httpHandler);
        } else {
            // Without connectivity the handler's onFailure gets a null Throwable, so handlers must
            // not dereference it.
            if (httpHandler != null) {
                httpHandler.onFailure(null, "没有网络");
            }
        }
    }

    public void uploadFile(String url, String path, String appid, String creator) {
        // The token and private_share are fixed for every upload, and nothing is returned, so the
        // caller cannot learn the result here.
        String token = "telecom";
        String private_share = "0";
        HttpHelper.doUploadImgWithContent(url, path, appid, token, creator, private_share);
    }

    public void uploadAttachment(final Activity context, final String path, final int resouce_type, final OnUploadAttachmentListener messageCallback) {
        // Types outside 0..6 are replaced by 0; for example, 9 or -1 uploads as type 0.
        int resouceType = resouce_type;
        if (resouce_type > 6 || resouce_type < 0) {
            resouceType = 0;
        }
        final int mResouceType = resouceType;
        OSSUtils.getInstance().putFile(path, mResouceType, new OSSUtils.PutFileCompletedCallBack() {
            @Override
            public void success(final String filename, String linkUrl) {
                // Both OSS callbacks are posted to the activity's UI thread, so the listener
                // always runs on the main thread, and context must be a live Activity.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For type 6 the local file at path is saved to the image file cache under
                        // the uploaded filename before the listener is told.
                        if (mResouceType == 6) {
                            MBLogUtil.d(TAG, "图片上传成功后，需要保存在本地" + linkUrl);
                            AsyncImageLoaderManager asyncImageLoaderManager = new AsyncImageLoaderManager();
                            asyncImageLoaderManager.saveBitmapToFileCache(filename, path);
                        }
                        if (messageCallback != null) {
                            IAttachmentEntity iAttachmentEntity = new IAttachmentEntity();
                            iAttachmentEntity.resourceId = filename;
                            iAttachmentEntity.isUploadSuccess = true;
                            messageCallback.onSuccess(iAttachmentEntity);
                        }
                    }
                });
            }

            @Override
            public void fail(final String errorMessage) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messageCallback != null) {
                            // Every OSS failure reports code -1, with the OSS error text as the
                            // exception message.
                            messageCallback.onFail(-1, new Exception(errorMessage));
                        }
                    }
                });
            }
        });
    }

    /**
     * Result listener for uploadAttachment: onSuccess gets an entity holding the uploaded
     * filename, and onFail always gets -1.
     */
    public interface OnUploadAttachmentListener {
        public void onSuccess(IAttachmentEntity entity);

        public void onFail(int result_code, Throwable t);
    }

    public void uploadAttachment2(final Context context, final String path, final int resouce_type, final MessageCallback messageCallback) {
        // Uses the same 0..6 clamping as uploadAttachment, but uploads through the SDK under the
        // current account id, with no hop to the UI thread.
        int resouceType = resouce_type;
        if (resouce_type > 6 || resouce_type < 0) {
            resouceType = 0;
        }
        final int mResouceType = resouceType;
        MBBaseApi baseapi = new MBBaseApi();
        baseapi.uploadAttachmentAsync("http://proxy.resource.example/home/upload",
                                             "60001", path, mResouceType, MyctuAccountManager.getInstance(context).getCurrentAccountId(), "telecom", new MessageCallback() {

                    @Override
                    public void onMessage(MBMessageReply message) {
                        if (mResouceType == 6) {
                            // For type 6 the reply is parsed as MBResourceResponse; if it reports
                            // success, the local file is cached under the returned resource id
                            // before the caller sees the message.
                            MBResourceResponse resourceResponse = message.getResponse(MBResourceResponse.class);
                            if (resourceResponse.success) {
                                MBLogUtil.d(TAG, "图片上传成功后，需要保存在本地" + resourceResponse.getResourceFile().id);
                                AsyncImageLoaderManager asyncImageLoaderManager = new AsyncImageLoaderManager();
                                asyncImageLoaderManager.saveBitmapToFileCache(resourceResponse.getResourceFile().id, path);
                            }
                        }

                        if (messageCallback != null) {
                            messageCallback.onMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        MBLogUtil.d(TAG, "onFalie:" + t);

                        if (messageCallback != null) {
                            messageCallback.onFailure(result_code, t);
                        }

                        // This runs after the caller has been notified. An HTTP status of 500 or
                        // above calls isLoginStatusWithLogout with HomeFragmentActivity; errors
                        // that are not HttpResponseException give 0 and skip it.
                        if (getStatus(t) >= 500) {
                            MBMoblieBase.isLoginStatusWithLogout(context, HomeFragmentActivity.class, TcaApplication.getApplication());
                        }
                    }
                });

    }


    /**
     * 用户用户第一次登陆时，需要上传用户信息
     *
     * @param ctx
     * @param uid
     */
    public static void registerAppFristLogin(Context ctx, String uid, String uname) {
        // The IRegisterLogin is turned into a JSONObject and sent as the single parameter. The
        // null callback means the result is dropped, though 401 or 403 resends still happen.
        IRegisterLogin info = new IRegisterLogin(uid, uname);
        Object[] obj = new Object[1];
        obj[0] = ParserHelper.objConvertToMJObJ(info);
        baseHttpService(ctx, obj, 60001, "tca.behavior.firstlogin", null);
    }

    /**
     * Gives 0 for null and for any Throwable that is not an HttpResponseException, so callers
     * cannot tell those cases apart.
     */
    public int getStatus(Throwable t) {
        int statusCode = 0;
        if (t != null) {
            if (t instanceof HttpResponseException) {
                statusCode = ((HttpResponseException) t).getStatusCode();
            }
        }
        return statusCode;
    }

    public void getHomeInfo(Context context, String operation_catalog, final MessageCallback messageCallback) {
        Object[] obj = new Object[1];
        // operation_catalog is the only parameter sent to the service.
        obj[0] = operation_catalog;
        baseHttpService(context, obj, 60001, "tca.v2.operation.get_home_operationvolist", messageCallback);
    }

    public void getHomeLeft(Context context, String operation_catalog, final MessageCallback messageCallback) {
        Object[] obj = new Object[2];
        obj[0] = operation_catalog;
        // The second parameter is fixed at 2 for every call.
        obj[1] = 2;
        baseHttpService(context, obj, 60001, "tca.v2.operation.getindexadlistbytype", messageCallback);
    }
}
