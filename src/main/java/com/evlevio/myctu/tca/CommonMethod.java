package com.evlevio.myctu.tca;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.evlevio.myctu.mobilebase.sdk.download.MDLOnDownloadCompleteListener;
import com.evlevio.myctu.mobilebase.sdk.version.download.MVMDownloadDialog;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITcaLargetImage;
import com.evlevio.myctu.tca.entity.MTcaLargetImage;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.ui.common.PictureLookActivity;
import com.evlevio.myctu.tca.utils.ToastUtil;

import java.io.File;

/**
 * Picture sizes and addresses, the large-picture viewer and attachment downloads.
 */
public class CommonMethod {

	/** The server that holds the user head pictures, whose addresses come relative. */
	static final String PICTURE_SERVICE_URL = "http://home.service.example/";

	/** The open platform sites whose sign-in cookies survive a cookie reset. */
	static final String[] OPEN_CAS_URLS = {"https://open.training.example", "https://open.portal.example"};

	/** Height of a 4:3 picture of the given width. */
	public static int getHeightBy4_3(int width) {
		return width * 3 / 4;
	}

	public static int getHeightBy16_9(int width) {
		return width * 9 / 16;
	}

	public static int getHeightBy16_6(int width) {
		return width * 6 / 16;
	}

	/** Height of a list picture of the given width; list pictures are 4:3. */
	public static int getImageHeightBy(int width) {
		return getHeightBy4_3(width);
	}

	/**
	 * The full address of a picture: an http(s) address is kept, a relative one is put on the
	 * picture server.
	 */
	public static String getPictureServiceUrl(String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return PICTURE_SERVICE_URL + (url.startsWith("/") ? url.substring(1) : url);
	}

	/**
	 * Shows one picture in the large-picture viewer.
	 */
	public static void seeLagertPicture(Activity context, ITcaLargetImage image) {
		MTcaLargetImage images = new MTcaLargetImage();
		images.add(image);
		seeLagertPicture(context, images, 0);
	}

	/**
	 * Shows the pictures in the large-picture viewer, starting at index.
	 */
	public static void seeLagertPicture(Activity context, MTcaLargetImage images, int index) {
		Intent intent = new Intent(context, PictureLookActivity.class);
		intent.putExtra("intent_images", images);
		intent.putExtra("intent_index", index);
		context.startActivity(intent);
	}

	/**
	 * Puts the cookies of the open platform, read before all cookies were removed, back on its
	 * sites so its sign-in survives. "a=1; b=2" sets a=1 and b=2.
	 */
	public static void restoreOpenCasCookies(String cookies) {
		if (TextUtils.isEmpty(cookies)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		for (String cookie : cookies.split(";")) {
			String value = cookie.trim();
			if (value.length() == 0) {
				continue;
			}
			for (String url : OPEN_CAS_URLS) {
				cookieManager.setCookie(url, value);
			}
		}
	}

	/**
	 * Whether the attachment has been downloaded to its local path.
	 */
	public static boolean isDownloadFile(Context context, IAttachmentEntity attachment) {
		return FileHelper.isExistFile(attachment.getAttachmentPathLocal());
	}

	/**
	 * Opens the attachment, downloading it from its address first when it is not on the phone;
	 * onCompleteListener hears of a finished download.
	 */
	public static void downloadFileWithOpen(final Context context, IAttachmentEntity attachment,
			final MDLOnDownloadCompleteListener onCompleteListener) {
		String localPath = attachment.getAttachmentPathLocal();
		if (FileHelper.isExistFile(localPath)) {
			OpenAppHelper.openFile(context, localPath);
			return;
		}
		if (TextUtils.isEmpty(attachment.attachmentUrl)) {
			ToastUtil.make(context, "下载地址为空！");
			return;
		}
		MVMDownloadDialog.getInstance(context).setOnCompleteListener(new MVMDownloadDialog.OnCompleteListener() {
			@Override
			public void onComplete(String filepath) {
				if (onCompleteListener != null) {
					onCompleteListener.onComplete(filepath);
				}
				OpenAppHelper.openFile(context, filepath);
			}
		}).show(attachment.attachmentUrl, localPath, "下载文件" + attachment.fileName);
	}

	/**
	 * The path with its file renamed to name followed by the file's extension, in the same
	 * folder: ("/a/IMG_1.jpg", "wifi.") gives "/a/wifi.jpg".
	 */
	public static String resetNameWithPath(String path, String name) {
		File file = new File(path);
		String fileName = file.getName();
		int dot = fileName.lastIndexOf('.');
		String extension = dot >= 0 ? fileName.substring(dot + 1) : "";
		String parent = file.getParent();
		return (parent == null ? "" : parent + File.separator) + name + extension;
	}
}
