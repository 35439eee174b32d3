package com.evlevio.myctu.tca.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evlevio.myctu.tca.ui.web.BrowserActivity;

import java.io.File;

/**
 * Chrome client of the browser screen: plays a page's video full screen (in the given container,
 * landscape, with the page hidden) and lets a page pick a file or take a photo.
 */
public class VideoWebChromeClient extends WebChromeClient {

	private final Activity activity;
	private final WebView webView;
	private final FrameLayout videoView;

	private View customView;
	private CustomViewCallback customViewCallback;
	private int orientation;
	private boolean noShare;

	public VideoWebChromeClient(Activity activity, WebView webView, FrameLayout videoView) {
		this.activity = activity;
		this.webView = webView;
		this.videoView = videoView;
	}

	/**
	 * Whether the page offers no share (the screen then shows no share button).
	 */
	public void setNoShare(boolean noShare) {
		this.noShare = noShare;
	}

	public boolean isFullScreen() {
		return customView != null;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		customViewCallback = callback;
		orientation = activity.getRequestedOrientation();
		videoView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoView.setVisibility(View.VISIBLE);
		videoView.bringToFront();
		webView.setVisibility(View.GONE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	public void onHideCustomView() {
		if (customView == null) {
			return;
		}
		videoView.removeView(customView);
		videoView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setRequestedOrientation(orientation);
		customView = null;
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}
	}

	/**
	 * A page's file input: the browser screen offers the camera (into its photo file) and the
	 * phone's files, and hands the choice back to the page.
	 */
	@Override
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		if (!(activity instanceof BrowserActivity)) {
			return false;
		}
		BrowserActivity browser = (BrowserActivity) activity;
		if (browser.mFilePathCallback != null) {
			browser.mFilePathCallback.onReceiveValue(null);
		}
		browser.mFilePathCallback = filePathCallback;

		File photoFile = browser.createImageFile();
		Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

		Intent content = new Intent(Intent.ACTION_GET_CONTENT);
		content.addCategory(Intent.CATEGORY_OPENABLE);
		content.setType("*/*");

		Intent chooser = Intent.createChooser(content, "选择文件");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePicture});
		try {
			activity.startActivityForResult(chooser, BrowserActivity.INPUT_FILE_REQUEST_CODE);
		} catch (Exception e) {
			browser.mFilePathCallback = null;
			return false;
		}
		return true;
	}
	/**
	 * The file input of older web views (before Android 5): picks a file for the page.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
		if (!(activity instanceof BrowserActivity)) {
			uploadMessage.onReceiveValue(null);
			return;
		}
		BrowserActivity browser = (BrowserActivity) activity;
		browser.mUploadMessage = uploadMessage;
		Intent content = new Intent(Intent.ACTION_GET_CONTENT);
		content.addCategory(Intent.CATEGORY_OPENABLE);
		content.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
		activity.startActivityForResult(Intent.createChooser(content, "选择文件"), BrowserActivity.FILECHOOSER_RESULTCODE);
	}
}
