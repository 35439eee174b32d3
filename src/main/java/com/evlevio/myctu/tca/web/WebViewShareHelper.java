/*
 * Shows a share popup when the right button of the page's action bar is tapped, then sends the
 * chosen target to the Weixin or Yixin share factories or to a file-download dialog. The page's
 * share data (link, title, description, bitmap, file name and path, isCheck) is read from the
 * ShareJsInterface held in share each time it is needed. The popup's choice comes back through
 * MySharedArticleListener, which calls showDownloadDialog or shareArticle. When the host is a
 * SubscriptionArticleDetailActivity, a Weixin or Yixin share also tags the factories with the
 * article id and reports the forward to the server. Share results then arrive in onWXResp and
 * onYXResp, which show them as toasts.
 */
package com.evlevio.myctu.tca.web;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.mobilebase.sdk.version.download.MVMDownloadDialog;
import com.evlevio.myctu.mobilebase.sdk.version.util.MVMLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaShare;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.share.MBShareManager;
import com.evlevio.myctu.tca.share.MBYixinShareFactory;
import com.evlevio.myctu.tca.share.ShareEventHandler;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionArticleDetailActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.jaltebex.share.weixin.WeixinShareFactory;

public class WebViewShareHelper implements ShareEventHandler {
    public static final String TAG = "WebViewShareHelper";
    /**
     * At most one of this field and mActionBar is filled in by setRightOnClickListener, chosen by
     * the runtime type of actionLayout.
     */
    MTrainBlueActionBar mTrainBlueActionBar;
    public WeixinShareFactory weixinShareFactory;
    private final MBYixinShareFactory yixinShareFactory;
    /**
     * Read at tap time by the click listener, the download dialog and shareArticle, so a new value
     * set from outside is used by the next tap.
     */
    public volatile ShareJsInterface share;
    Activity activity;
    WebView webView;
    RelativeLayout actionLayout;
    public MActionBar mActionBar;
    /**
     * Holds the popup from the latest tap; each tap replaces it.
     */
    public PopupWindow popupWindow;

    private WebViewShareHelper(Activity activity, ShareJsInterface share, RelativeLayout actionLayout, WebView webView) {
        this.activity = activity;
        weixinShareFactory = MBShareManager.getWeixinShareFactory(this.activity.getApplicationContext());
        yixinShareFactory = MBShareManager.getYixinShareFactory(this.activity.getApplicationContext());
        this.share = share;
        this.webView = webView;
        this.actionLayout = actionLayout;
        // Registered once at construction, so actionLayout must already be an MActionBar or
        // MTrainBlueActionBar; for any other layout no listener is attached and the button does
        // nothing.
        setRightOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                MBLogUtil.d(TAG, "share.isCheck:" + WebViewShareHelper.this.share.isCheck );
                // While isCheck is true a tap opens no popup.
                if(!WebViewShareHelper.this.share.isCheck){
                    // isDown tells the popup which download option to offer: 0 when no file path
                    // is set (null or only spaces, e.g. "  "), 1 when a path is set but no
                    // downloaded file named file_name exists, 2 when that file already exists.
                    int isDown = 0;
                    if(WebViewShareHelper.this.share == null || WebViewShareHelper.this.share.file_path == null || TextUtils.isEmpty(WebViewShareHelper.this.share.file_path.trim())){
                        isDown = 0;
                    }else{
                        if (FileHelper.isExistDownloadFileByFilename(WebViewShareHelper.this.share.file_name)) {
                            isDown = 2;
                        }else{
                            isDown = 1;
                        }
                    }
                    // The chosen option is not handled here; it comes back later through
                    // MySharedArticleListener.onShareEnum.
                    WebViewShareHelper.this.popupWindow = TcaShare.shareForLikeWexin(WebViewShareHelper.this.activity, v, isDown
                            , new MySharedArticleListener(WebViewShareHelper.this));
                }
            }
        });
    }



    public static WebViewShareHelper init(Activity activity, ShareJsInterface shareInterface, RelativeLayout actionLayout, WebView webView) {
        return new WebViewShareHelper(activity, shareInterface, actionLayout, webView);
    }

    /**
     * On the first call both bar fields are null, so the else branch casts actionLayout to its bar
     * type, stores it and recurses once; the second call then takes the matching first or second
     * branch. If actionLayout is neither bar type, or null, nothing is stored and nothing is
     * registered.
     */
    private void setRightOnClickListener(View.OnClickListener rightOnClickListener){
        if(mActionBar != null && mTrainBlueActionBar == null){
            mActionBar.setRightOnClickListener(rightOnClickListener);
        }else if(mActionBar == null && mTrainBlueActionBar != null){
            mTrainBlueActionBar.setRightOnClickListener(rightOnClickListener);
        }else {
            if(actionLayout instanceof MActionBar){
                mActionBar = (MActionBar) actionLayout;
                setRightOnClickListener(rightOnClickListener);
            }else if(actionLayout instanceof MTrainBlueActionBar){
                mTrainBlueActionBar = (MTrainBlueActionBar) actionLayout;
                setRightOnClickListener(rightOnClickListener);
            }
        }
    }

    /**
     * Static nested class that holds the helper in an explicit field rather than through an
     * implicit outer reference.
     */
    static class MySharedArticleListener implements TcaShare.OnSharedArticleListener {

        public WebViewShareHelper helper;

        public MySharedArticleListener(WebViewShareHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onShareEnum(TcaShare.ShareEnum shareEnum) {
            // DOWNLOAD opens the download dialog and every other choice goes to shareArticle.
            // Exceptions are caught and logged, so a failed share does not escape the popup
            // callback.
            try {
                if(shareEnum == TcaShare.ShareEnum.DOWNLOAD){
                    helper.showDownloadDialog();
                }else {
                    helper.shareArticle(shareEnum);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MBLogUtil.e(TAG, "error："+e.getMessage());
            }
        }
    }

    private void showDownloadDialog(){
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating against the decor view with attachToRoot false gives dialogLayout layout
        // params, which setContentView below passes on to the dialog.
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_download,
                (ViewGroup) activity.getWindow().getDecorView(), false);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_download_content = (TextView)dialogLayout.findViewById(R.id.tv_download_content);
        tv_download_content.setText(share.file_name);
        dialog.setContentView(dialogLayout,dialogLayout.getLayoutParams());
        // The transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLayout.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads share again when tapped rather than when the dialog was built.
                download(share.file_name, share.file_path);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty or blank URL only shows a toast. Otherwise the download dialog obtained for the
     * WebView's context saves the file under a path built from filename and, on completion, tries
     * to open it with an intent. If no app can open it, a toast is shown instead of a crash. Any
     * exception thrown while starting the download is logged and shown as a "download failed"
     * toast.
     */
    private void download(final String filename, String fileurl) {
        try {
            if(fileurl==null || TextUtils.isEmpty(fileurl.trim())){
                ToastUtil.make(activity, "下载地址为空！");
                return;
            }
            MVMDownloadDialog.getInstance(webView.getContext()).setOnCompleteListener(new MVMDownloadDialog.OnCompleteListener() {

                @Override
                public void onComplete(String filepath) {

                    MVMLogUtil.d("MVMVersionManager", "下载路径："+filepath);
                    try {
                        activity.startActivity(FileHelper.getOpenFileIntent(filepath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ActivityUtil.makeToast(activity, "没有找到打开该文件的应用程序");
                    }

                }
            }).show(fileurl, FileHelper.getDownloadFilePath(filename), "下载文件"+filename);
        } catch (Exception e) {
            e.printStackTrace();
            MBLogUtil.d(TAG, e.getMessage());
            ToastUtil.make(activity, "下载失败！");
        }
    }


    /**
     * Works in two passes. The first runs only in a SubscriptionArticleDetailActivity: it sets the
     * article id on both factories and reports the forward only if the target app is installed.
     * The second sends the share itself.
     */
    public void shareArticle(TcaShare.ShareEnum shareEnum) {
        if (activity instanceof SubscriptionArticleDetailActivity) {
            SubscriptionArticleDetailActivity ads = (SubscriptionArticleDetailActivity) activity;
            MBShareManager.getWeixinShareFactory(activity).setArticleId(ads.articleId);
            MBShareManager.getYixinShareFactory(activity).setArticleId(ads.articleId);
            switch (shareEnum) {
                case WX_CIRCLE:
                case WX_FRIEND:
                    if (OpenAppHelper.isExist("com.tencent.mm")) {
                        MBLogUtil.d(TAG, "微信 文章：" + ads.articleId + " 分享1次");
                        shareArticleUpload(ads);
                    } else {
                        // When the app is missing this only logs; the second switch below still
                        // calls the Weixin factory.
                        MBLogUtil.d(TAG, "微信没有安装");
                    }
                    break;
                case YX_CIRCLE:
                case YX_FRIEND:
                    if (OpenAppHelper.isExist("im.yixin")) {
                        MBLogUtil.d(TAG, "易信 文章：" + ads.articleId + " 分享1次");
                        shareArticleUpload(ads);
                    } else {
                        MBLogUtil.d(TAG, "易信没有安装");
                    }
                    break;
                default:
                    break;
            }
        }

        // The boolean passed to shareHtml is true for the CIRCLE targets and false for the FRIEND
        // targets, with the same link, title, description and bitmap for all four.
        switch (shareEnum) {
            case WX_CIRCLE:
                weixinShareFactory.shareHtml(share.msg_link, share.msg_title, share.msg_desc, share.getBitmap(), true);
                break;
            case WX_FRIEND:
                weixinShareFactory.shareHtml(share.msg_link, share.msg_title, share.msg_desc, share.getBitmap(), false);
                break;
            case YX_CIRCLE:
                yixinShareFactory.shareHtml(share.msg_link, share.msg_title, share.msg_desc, share.getBitmap(), true);
                break;
            case YX_FRIEND:
                yixinShareFactory.shareHtml(share.msg_link, share.msg_title, share.msg_desc, share.getBitmap(), false);
                break;
            // The two TRAIN targets only show a toast and send nothing.
            case TRAIN_COMMUNITY:        //分享到社区
                ToastUtil.getMyToast().show(activity, "分享到社区");

                break;
            case TRAIN_CIRCLE:          //分享到圈子
                ToastUtil.getMyToast().show(activity, "分享到圈子");

                break;
            default:
                break;
        }
    }

    /**
     * Reports the forward with the article id and the current account id. Both callbacks are
     * empty, so neither the server's reply nor a failure has any effect, and the share goes ahead
     * regardless.
     */
    private void shareArticleUpload(SubscriptionArticleDetailActivity ads) {
        SubscriptionApi.transpondArticle(activity, ads.articleId, MyctuAccountManager.getInstance(activity).getCurrentAccountId(),
                new MBMessageReply.MessageCallback() {

                    @Override
                    public void onMessage(MBMessageReply t) {

                    }

                    @Override
                    public void onFailure(int failureCode, Throwable error) {
                    }
                });
    }

    @Override
    public void onWXReq(BaseReq req) {

    }

    @Override
    public void onWXResp(BaseResp resp) {
        String info = "";
        // Any code not named below shows a generic message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                info = "分享成功微信";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                info = "分享取消微信";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                info = "发送被拒绝";
                break;
            default:
                info = "发送返回";
                break;
        }

        Toast.makeText(activity, info, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onYXReq(im.yixin.sdk.api.BaseReq req) {

    }

    @Override
    public void onYXResp(im.yixin.sdk.api.BaseResp resp) {
        String info = "";

        switch (resp.errCode) {
            case 0:
                info = "分享成功易信";
                break;
            case -2:
                info = "分享取消易信";
                break;
            case -4:
                info = "发送被拒绝";
                break;
            default:
                info = "发送返回";
                break;
        }
        Toast.makeText(activity, info, Toast.LENGTH_LONG).show();

    }

}
