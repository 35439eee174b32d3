/*
 * Hosts a general in-app browser: a WebView whose URL, title and share flag come from the
 * launching intent, with a progress bar, a share button and full-screen video support. init stores
 * the extras, initView builds the action bar and the share and video helpers, and initData
 * configures the WebView, installs a client that reroutes ad-redirect links, exposes two
 * JavaScript bridges and loads the page. Results from file choosers, the camera and the QR scanner
 * come back through onActivityResult and are handed to the page. Downloads open a progress dialog
 * and then try to open the saved file.
 */
package com.evlevio.myctu.tca.ui.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.mobilebase.sdk.version.download.MVMDownloadDialog;
import com.evlevio.myctu.mobilebase.sdk.version.util.MVMLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.web.ImageFilePath;
import com.evlevio.myctu.tca.web.MWebViewClient;
import com.evlevio.myctu.tca.web.ShareJsInterface;
import com.evlevio.myctu.tca.web.VideoWebChromeClient;
import com.evlevio.myctu.tca.web.WebViewShareHelper;
import com.evlevio.myctu.tca.web.WebWithVideoHelper;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.torronex.http.utils.StringUtils;
import com.inmovation.tools.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserActivity extends BaseActivity{

    private static String TAG = "BrowserActivity";

    WebView web_webview;
    MActionBar mActionbar;

    /**
     * Pending callbacks from the page's file input. The single-Uri form is answered in the
     * FILECHOOSER_RESULTCODE branch of onActivityResult and the array form in the
     * INPUT_FILE_REQUEST_CODE branch. Each is set to null once answered, so it is delivered at
     * most once.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Absolute path recorded by createImageFile; onActivityResult falls back to it when the camera
     * returns RESULT_OK without intent data.
     */
    public String mCameraPhotoPath;
    /**
     * Page to load, read from the intent_web_url extra in init and loaded at the end of initData.
     */
    String url;
    ProgressBar mProgressBar;

    private VideoWebChromeClient webChromeClient;
    private WebWithVideoHelper withVideoHelper;
    private ShareJsInterface shareJsInterface;
    private WebViewShareHelper shareHelper;
    private String intentTitle;
    /**
     * From the intent_online_share extra. When true, the right action-bar button is hidden and the
     * video chrome client is told through setNoShare.
     */
    private boolean noShare = false;

    public static final int INPUT_FILE_REQUEST_CODE = 1;
    public static final int FILECHOOSER_RESULTCODE = 2;

    //打开扫码页面
    public static int CODE_REQUEST_QR = 10001;

    /**
     * Set to true just before the activity closes, either through the action-bar button or through
     * a back press that neither the share popup nor the page consumed.
     */
    volatile boolean isBackFinish = false;

    /**
     * Always returns the same file, tmp.png at the root of external storage, creating it empty if
     * it is absent, and stores its path in mCameraPhotoPath. A creation failure is only printed,
     * and the File is still returned.
     */
    @SuppressLint("SdCardPath")
    public File createImageFile() {
        File photoFile = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
        mCameraPhotoPath = photoFile.getAbsolutePath();
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return photoFile;
    }

    /**
     * Dispatches on the request code. Any other code goes to the superclass, and so do an
     * INPUT_FILE_REQUEST_CODE result with no pending callback and a QR request whose result code
     * is not CODE_RESULT_QR.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending single-Uri callback there is nothing to answer, so the result is
            // dropped.
            if (null == mUploadMessage)
                return;
            // A cancelled chooser or a missing intent yields null, and that null is still
            // delivered below.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            if (result != null) {
                String imagePath = ImageFilePath.getPath(this, result);
                if (!TextUtils.isEmpty(imagePath)) {
                    result = Uri.parse("file:///" + imagePath);
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && null != mFilePathCallback) {
            // Stays null on cancel, or when there is neither intent data nor a camera path, and
            // the callback then receives null.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        Log.d("camera_photo_path", mCameraPhotoPath);
                        results = new Uri[]{Uri.fromFile(new File(mCameraPhotoPath))};
                    }
                } else {
                    String dataString = data.getDataString();
                    Log.d("camera_dataString", String.valueOf(dataString));
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else if(requestCode == CODE_REQUEST_QR && resultCode == CaptureActivity.CODE_RESULT_QR){//扫码处理
            try {
                String qore = data.getStringExtra("qore");
                // 转义后再拼入JS字符串
                if (qore != null) {
                    // Backslashes are doubled first so that the backslashes added for quotes and
                    // line breaks are not escaped a second time; for example, it's becomes it\'s
                    // inside androidFun('...').
                    qore = qore.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                if(web_webview != null){
                    // Hands the value to the page's global androidFun by loading a javascript:
                    // URL. Any exception here, such as one caused by a null intent, is only
                    // printed.
                    web_webview.loadUrl("JavaScript:androidFun('"+qore+"')");
                }
            }catch (Exception E){
                E.printStackTrace();
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.web_browser_ui);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void init() {
        // These extras feed later steps: intentTitle and noShare are used in initView, and url is
        // used in initData.
        url = getIntent().getStringExtra("intent_web_url");
        intentTitle = getIntent().getStringExtra("intent_name");
        noShare = getIntent().getBooleanExtra("intent_online_share", false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        web_webview = (WebView) findViewById(R.id.web_webview);
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mActionbar.setLeftImageResource(R.drawable.ic_finish);
        // A missing or empty intent_name falls back to a fixed default title.
        if (!StringUtil.isEmpty(intentTitle)) {
            mActionbar.setTitle(intentTitle);
        } else {
            mActionbar.setTitle("示例学堂");
        }
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through this button first marks isBackFinish, calls the share bridge's
                // webViewFinish and blocks the UI thread for 50 ms. An interrupted sleep is
                // printed, and finish() still runs.
                if (web_webview != null) {
                    try {
                        MBLogUtil.i(TAG, "web_webview finish");
                        isBackFinish = true;
                        shareJsInterface.webViewFinish();
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });


        if (noShare) {
            mActionbar.setRightInvisibility();
        } else {
            mActionbar.setRightImageResource(R.drawable.share_right);
        }
        // The share bridge must exist before initData, which registers it with the page as codeboy
        // and calls its loadJs after each page load.
        initShareWebView();
        initVideoWebView();
    }

    @Override
    protected void onStart() {

        super.onStart();
        //系统切换回来时，若尚未初始化则重新初始化。
        initShareWebView();
        initVideoWebView();
    }

    private void initVideoWebView() {

        // Built once: the null check makes repeated calls from initView and onStart no-ops, and
        // withVideoHelper is created only together with the first chrome client.
        if (webChromeClient == null) {
            FrameLayout video_fullView = initVideoParentView(this);
            webChromeClient = new VideoWebChromeClient(this, web_webview, video_fullView);
            webChromeClient.setNoShare(noShare);
            web_webview.setWebChromeClient(webChromeClient);
            if (withVideoHelper == null) {
                withVideoHelper = new WebWithVideoHelper(this, web_webview, webChromeClient, video_fullView);
                withVideoHelper.init();
            }
        }

    }

    //视频插件初始化，
    //视频的显示是不可见的，所以这里新建一个容器放置。
    private FrameLayout initVideoParentView(Context context) {
        // The container starts out GONE with a black background and is attached to the action
        // bar's parent view. The same container is passed to both the chrome client and the video
        // helper.
        FrameLayout video_fullView = new FrameLayout(context);
        video_fullView.setBackgroundResource(R.color.black);
        video_fullView.setVisibility(View.GONE);
        ((ViewGroup) mActionbar.getParent()).addView(video_fullView);
        return video_fullView;
    }

    /**
     * 分享回调
     */
    private void initShareWebView() {
        // The bridge and the share helper are created together, so shareHelper is non-null
        // whenever shareJsInterface is; onBackPressed relies on this.
        if (shareJsInterface == null) {
            shareJsInterface = new ShareJsInterface(this, web_webview, mActionbar);
            shareHelper = WebViewShareHelper.init(this, shareJsInterface, mActionbar, web_webview);
        }
    }

    @Override
    public void initHandleMessage() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        // Helper defaults are applied first and then adjusted: JavaScript and DOM storage on, wide
        // viewport with overview fit, no cache, and pages may open windows themselves.
        WebViewHelper.initWebView(web_webview);
        WebSettings setting = web_webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setSupportMultipleWindows(true);
        web_webview.setDownloadListener(
                new MyWebViewDownLoadListener()
        );

        web_webview.setWebViewClient(new MWebViewClient(this, TAG) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // Runs the share bridge's script after every finished page load, so it runs again
                // after each navigation.
                shareJsInterface.loadJs();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLogUtil.i("BrowserActivity", "--url=" + url);

                // Ad-redirect links carry their target after the last &device=. For example,
                // ...ad_redirect?pc=7&device=abc yields abc, which does not start with http, so
                // the ad screen opens and the load is consumed. A decoded http(s) target is passed
                // to the base client in place of the original URL.
                if (url.contains("tca/operation/admin/ad_redirect?pc=") && url.contains("&device=")) {
                    url = getValue(url, "&device=");
                    if (null == url) return true;
                    if (!url.startsWith("http")) {
                        toADCircleUI(url);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Pages reach the two bridges as the JavaScript globals codeboy and Action. They are
        // registered before loadUrl so the first page load already has them.
        web_webview.addJavascriptInterface(shareJsInterface, "codeboy");
        web_webview.addJavascriptInterface(new ActionJsInterface(), "Action");
        web_webview.loadUrl(url);
    }

    /**
     * Matches only an inline disposition at the end of the header, such as inline;
     * filename="report.pdf". Group 1 captures an optional opening quote, and the back-reference
     * requires the same closing one, so group 2 is report.pdf. A header without inline; does not
     * match.
     */
    private final static Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("inline;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);

    //下载回调类型
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // The name comes from an inline Content-Disposition when one is present, otherwise
            // from URLUtil.guessFileName using the URL, header and MIME type. Any exception during
            // setup shows a download-failed toast.
            try {
                String filename = "";
                if (!TextUtils.isEmpty(contentDisposition)) {
                    filename = parseContentDisposition(contentDisposition);
                }
                if (TextUtils.isEmpty(filename)) {
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }

                if(filename == null){
                    ToastUtil.make(context, "找不到下载地址！");
                }else {
                    // The dialog downloads url to the path that FileHelper builds from the name.
                    // On completion it tries to open the file with a matching app and shows a
                    // toast if no app can open it.
                    MVMDownloadDialog.getInstance(web_webview.getContext()).setOnCompleteListener(new MVMDownloadDialog.OnCompleteListener() {
                        @Override
                        public void onComplete(String filepath) {
                            MVMLogUtil.d("MVMVersionManager", "下载路径：" + filepath);
                            try {
                                startActivity(FileHelper.getOpenFileIntent(filepath));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ActivityUtil.makeToast(context, "没有找到打开该文件的应用程序");
                            }
                        }
                    }).show(url, FileHelper.getDownloadFilePath(filename), "下载文件" + filename);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.make(context, "下载失败！");
            }
        }

    }

    /**
     * Returns group 2 of the first match, or null when nothing matches.
     */
    static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(2);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();
        if (!isBackFinish) {
        }
        // withVideoHelper is created in initVideoWebView, and these lifecycle forwards expect it
        // to exist already.
        withVideoHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        withVideoHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        withVideoHelper.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share popup and then lets the share bridge go back in page
        // history. When webViewGoBack reports true, the press is consumed; only otherwise does the
        // activity close.
        if (shareHelper.popupWindow != null && shareHelper.popupWindow.isShowing()) {
            shareHelper.popupWindow.dismiss();
        } else if (web_webview != null && shareJsInterface.webViewGoBack()) {
        } else {
            isBackFinish = true;
            super.onBackPressed();
        }
    }

    /**
     * 跳转到广告界面
     *
     * @param url
     */
    private void toADCircleUI(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Empty targets are ignored; anything else is wrapped in an ICircleAdOptration, which
            // starts its own screen.
            new ICircleAdOptration(url).startIntent(context);
        }
    }

    /**
     * Percent-decodes the whole URL as UTF-8, then keeps the text after the last occurrence of
     * paramName. If decoding throws, the original URL is returned undecoded. The caller checks
     * that the parameter is present before calling.
     */
    private String getValue(String url, String paramName) {
        try {
            url = URLDecoder.decode(url, "utf-8");
            int index = url.lastIndexOf(paramName);
            url = url.substring(index + paramName.length());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return url;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public class ActionJsInterface {

        @JavascriptInterface
        public void scan() {
            BrowserActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.getInstance().toCaptureUIWithResult(BrowserActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void saveImage(final String base64) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = stringToBitmap(base64);
                        if (bitmap == null) {
                            ToastUtil.make(BrowserActivity.this,"图片保存失败");
                            return;
                        }
                        savePictureToAlbum(BrowserActivity.this,bitmap);
                        ToastUtil.make(BrowserActivity.this,"图片已保存至相册");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        @JavascriptInterface
        public void callPhone(final String phone) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(StringUtils.isBlank(phone)) {
                            ToastUtil.make(BrowserActivity.this,"无效号码");
                        }else{
                            /**Android API大于22或23的时候,权限系统做了提升,出现了动态权限得问题，
                             * 需要在AndroidManifest.xml中添加以下代码:
                             * <uses-permission android:name="android.permission.CALL_PHONE"/>
                             * 需要在代码中动态添加权限*/
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // 判断版本号，兼容 6.0
                            {
                                if (ActivityCompat.checkSelfPermission(BrowserActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                                {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 10001);
                                }
                                else
                                {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + phone);//传电话号码
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            }else
                            {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phone);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * base64转为bitmap
     * @param string
     * @return
     */
    public Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片到相册
     * @param mContext
     * @param bitmap
     */
    public void savePictureToAlbum(Context mContext, Bitmap bitmap){
        if(bitmap!=null){
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(),bitmap,null,null);
            //发送广播更新相册
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file:///sdcard/namecard/")));
        }
    }
}
