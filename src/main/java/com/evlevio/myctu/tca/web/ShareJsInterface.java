/*
 * Bridges a web page and the native screen for sharing and back navigation. loadJs injects script
 * that hands share settings to the page's codeboy object and asks for a leave-page callback name;
 * the page answers through callme and getBack. callme stores title, description, link, image URL
 * and file info in volatile fields, sets the action bar title on the UI thread and reloads the
 * share thumbnail. getBitmap supplies that thumbnail, falling back to the bundled share drawable,
 * while the loader's callback later replaces it with a copy shrunk toward 16 KB. webViewGoBack and
 * webViewFinish run the page's callback when one was registered.
 */
package com.evlevio.myctu.tca.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

import java.io.ByteArrayOutputStream;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class ShareJsInterface {

    public static final String TAG = "ShareJsInterface";

    Activity activity;

    WebView webView;

    RelativeLayout actionLayout;
    MActionBar mActionBar;
    MTrainBlueActionBar mTrainBlueActionBar;

    // backMethod is cleared first, so a previous page's callback is not reused. The first script
    // calls codeboy.callme with CtuAppFlag.getShareJsonStr(). The second passes
    // ctuapp_leavepage_callback, as a string, to codeboy.getBack, which sets backMethod again when
    // the page defines it.
    public void loadJs(String title, String url) {
        msg_title = title;
        msg_link = url;
        backMethod = "";

        String loadIndex = String.format("javascript:window.codeboy.callme(" + CtuAppFlag.getShareJsonStr() + ")");
        webView.loadUrl(loadIndex);

        webView.loadUrl(String.format("javascript:window.codeboy.getBack(%1$s.toString())", "ctuapp_leavepage_callback"));

    }

    public void loadJs() {
        // Uses the fixed default title and the view's current URL.
        loadJs("在线学堂", webView.getUrl());
        msg_title = "在线学堂";
        msg_link = webView.getUrl();

    }

    public ShareJsInterface(Activity activity, WebView webView, RelativeLayout actionLayout) {
        this.activity = activity;
        this.webView = webView;
        this.actionLayout = actionLayout;

    }

    private void setTitle(String title) {
        // Uses whichever action bar field is set. On first use it caches actionLayout in the field
        // matching its type and recurses once; if actionLayout is neither type, the title is
        // dropped.
        if (mActionBar != null & mTrainBlueActionBar == null) {
            mActionBar.setTitle(title);
        } else if (mActionBar == null & mTrainBlueActionBar != null) {
            mTrainBlueActionBar.setTitle(title);
        } else {
            if (actionLayout instanceof MActionBar) {
                mActionBar = (MActionBar) actionLayout;

                setTitle(title);

            } else if (actionLayout instanceof MTrainBlueActionBar) {
                mTrainBlueActionBar = (MTrainBlueActionBar) actionLayout;
                setTitle(title);
            }
        }
    }

    // Volatile because callme runs on a JavaScript bridge thread while the UI thread and the image
    // loader's callback read these fields.
    private volatile Bitmap mbitmap;
    public volatile Bitmap orginalBitmap;
    public volatile String msg_title = "";
    public volatile String msg_desc = "";
    public volatile String msg_cdn_url = "";
    public volatile String msg_link = "";
    public volatile String file_path = "";
    public volatile String file_name = "";

    public Bitmap getBitmap() {
        // Rebuilds only when missing or recycled. With an image URL it starts a load whose
        // callback sets orginalBitmap and the shrunk mbitmap; if that has not happened by the null
        // check below, the drawable is returned instead.
        if (mbitmap == null || mbitmap.isRecycled()) {
            if (TextUtils.isEmpty(msg_cdn_url)) {
                mbitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tca_share);
            } else {
                ImageObserver image = new ImageObserver(null, msg_cdn_url);
                AsyncImageLoaderManager manager = new AsyncImageLoaderManager();
                manager.loadImageWithFile(image, new ImageLoadCallBack() {
                    @Override
                    public void imageLoaded(String path, Bitmap bitmap) {

                        super.imageLoaded(path, bitmap);
                        orginalBitmap = bitmap;
                        mbitmap = imageZoom(orginalBitmap);
                        if (mbitmap == null) {
                            mbitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tca_share);
                        }
                    }
                });

            }
        }
        if (mbitmap == null) {
            mbitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tca_share);

        }
        return mbitmap;
    }

    // 在子线程中执行的
    public CtuAppFlag ctuAppFlag;

    // Page script calls this off the UI thread. The title bar update is posted to the UI thread
    // because views may only be touched there; an empty share link falls back to the page's own
    // title and URL, and an empty article title falls back to the default. Clearing mbitmap makes
    // getBitmap load the new image URL. A parse failure is logged, and any fields not yet assigned
    // keep their earlier values.
    @JavascriptInterface
    public void callme(String json) {
        Log.d(TAG, json);
        try {
            ctuAppFlag = CtuAppFlag.create(json);
            msg_title = ctuAppFlag.getShare_title();
            msg_desc = ctuAppFlag.getShare_desc();
            msg_link = ctuAppFlag.getShare_link();
            msg_cdn_url = ctuAppFlag.getShare_img();
            file_path = ctuAppFlag.getFile_downloadlink();
            file_name = ctuAppFlag.getFile_name();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(msg_link)) {
                        msg_title = webView.getTitle();
                        msg_link = webView.getUrl();
                    }
                    String title = ctuAppFlag.getArticle_title();

                    if (TextUtils.isEmpty(title)) {
                        title = "在线学堂";
                    }
                    setTitle(title);

                }
            });
            mbitmap = null;
            getBitmap();

            Log.d(TAG, ctuAppFlag.toString());
        } catch (Exception e) {
            e.printStackTrace();
            MyLogUtil.e(TAG, "", e);
        }
    }

    //    获取js调用回调
    @JavascriptInterface
    public void getBack(String method) {
        // Stores the name of a page function, later run as "javascript:name()" by the back
        // handlers.
        backMethod = method;

    }

    public volatile String backMethod = "";

    // 图片压缩
    private Bitmap imageZoom(Bitmap bitmap) {
        // Measures the bitmap as a quality-100 JPEG in whole KB, truncated. Above 16 KB, width and
        // height are divided by the square root of size/16, so the pixel count falls by that
        // ratio. Example: 64 KB gives ratio 4, and 400x300 becomes 200x150.
        if (bitmap == null) {
            return null;
        }
        double maxSize = 16.0;

        // 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // 将字节换成KB
        double sizeKb = b.length / 1024;
        // 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
        if (sizeKb > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍
            double i = sizeKb / maxSize;
            // 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
            bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(i),
                    bitmap.getHeight() / Math.sqrt(i));
        }
        return bitmap;
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage 源图片资源
     * @param newWidth 缩放后宽度
     * @param newHeight 缩放后高度
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // Scale factors are target over current size, e.g. 400 wide to 200 gives 0.5, applied with
        // filtering over the whole source.
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);

    }

    public boolean isCheck = false;

    //点击返回键
    public boolean webViewGoBack() {

        // canGoBack is read before acting and is returned either way. When a callback is
        // registered, that script runs instead and the history is not touched.
        boolean canGoBack = webView.canGoBack();
        if (backMethod != null && !TextUtils.isEmpty(backMethod.trim())) {
            webView.loadUrl(String.format("javascript:%1$s()", backMethod));

        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
        return canGoBack;
    }

    //点击返回键
    public void webViewFinish() {

        // Only the page's callback runs; with none registered, nothing happens.
        if (backMethod != null && !TextUtils.isEmpty(backMethod.trim())) {
            MBLogUtil.i(TAG, "javascript backMethod");
            webView.loadUrl(String.format("javascript:%1$s()", backMethod));

        }


    }

}
