/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the web pages' chrome client: shows the load
 * progress, and opens the system file picker for a page (request 10001), handing the picked file
 * back to the page.
 */
package cn.com.chinatelecom.account.lib.base.widget;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class FileChooserChromeClient extends WebChromeClient {

    private final Activity activity;
    private final ProgressBar progressBar;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        activity.startActivityForResult(params.createIntent(), 10001);
        return true;
    }

    /** The pre-Lollipop picker (request 10000) is never opened here, so there is nothing to answer. */
    public void receiveData(Uri uri) {
    }

    public void receiveDataFor5(Uri uri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }
}
