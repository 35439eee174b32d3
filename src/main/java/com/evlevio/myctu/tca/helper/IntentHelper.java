package com.evlevio.myctu.tca.helper;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.evlevio.myctu.tca.CommonData;

import java.io.File;

/**
 * Intents for the camera, the picture gallery and mail.
 */
public class IntentHelper {

	/**
	 * Takes a photo into the camera path kept in CommonData.
	 */
	public static Intent getPhoneCameraIntent() {
		File file = new File(CommonData.getInstance().getCameraPath());
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.getFileUri(file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * Picks one picture from the gallery.
	 */
	public static Intent getImgSelectIntentN() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * Writes a mail to the address.
	 */
	public static Intent sendMaile(String mail) {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
	}
}
