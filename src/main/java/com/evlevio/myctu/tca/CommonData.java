package com.evlevio.myctu.tca;

import android.graphics.Bitmap;

import com.evlevio.myctu.tca.helper.FileHelper;

/**
 * The picture being taken or picked: the file the camera writes to (or the picked file) and the
 * bitmap after it was turned.
 */
public class CommonData {

	/** Where the camera writes a new photo. */
	public static final String DEFAULT_CAMERA_PATH = FileHelper.ROOT_CACHE + "/camera.jpg";

	private static CommonData instance;

	private String cameraPath = DEFAULT_CAMERA_PATH;
	private Bitmap cameraBitmap;

	public static synchronized CommonData getInstance() {
		if (instance == null) {
			instance = new CommonData();
		}
		return instance;
	}

	public String getCameraPath() {
		return cameraPath;
	}

	public void setCameraPath(String cameraPath) {
		this.cameraPath = cameraPath;
	}

	public Bitmap getCameraBitmap() {
		return cameraBitmap;
	}

	public void setCameraBitmap(Bitmap cameraBitmap) {
		this.cameraBitmap = cameraBitmap;
	}

	/**
	 * Drops the picture: the camera path goes back to the default and the bitmap is released.
	 */
	public void resetCamera() {
		cameraPath = DEFAULT_CAMERA_PATH;
		cameraBitmap = null;
	}
}
