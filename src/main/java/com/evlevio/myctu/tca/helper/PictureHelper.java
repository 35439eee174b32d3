/*
 * Drives picking a picture from the camera or the gallery and handing it to PictureHandleActivity.
 * The selectPictrue methods start the camera or the picker under ACTIVITY_IMAGE_CAPTURE or
 * ACTIVITY_GET_IMAGE. HandleSelectPicture takes the returned code and data, packs either a URI
 * string under "intent_uri" or a bitmap under "data", and starts PictureHandleActivity under
 * ACTIVITY_ROTATE. When a result carries ACTIVITY_ROTATE, it returns the bitmap held in the shared
 * CommonData singleton, which also stores the picture's file path. getPath resolves a gallery URI
 * to a path, and readPictureDegree reads the EXIF rotation.
 */
package com.evlevio.myctu.tca.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.evlevio.myctu.tca.CommonData;
import com.evlevio.myctu.tca.ui.common.PictureHandleActivity;
import com.evlevio.myctu.tca.utils.ToolUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 通过相机或者本地图库选择图片用的静态辅助状态类。
 * 
 */
public class PictureHelper {

	/**
	 * These request codes route results through the switch in HandleSelectPicture, so the three
	 * must stay distinct.
	 */
	public static final int ACTIVITY_ROTATE = 0x111;
	public static final int ACTIVITY_GET_IMAGE = 0x112;
	public static final int ACTIVITY_IMAGE_CAPTURE = 0x113;

	/**
	 * Turns hex text into image bytes and then into a bitmap; any failure is printed and the
	 * method returns null.
	 */
	private static Bitmap stringToBitmap(String string) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = ToolUtil.hex2byte(string);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Encodes the bitmap as PNG and returns its bytes as hex text through ToolUtil, the form
	 * stringToBitmap reads back.
	 */
	private static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		return ToolUtil.byte2hex(bytes);
	}

	/**
	 * In the Activity variant, every request code except ACTIVITY_ROTATE ends by starting
	 * PictureHandleActivity and returning null, even when no extra could be added. Only
	 * ACTIVITY_ROTATE returns a bitmap.
	 */
	public static Bitmap HandleSelectPicture(Activity context, Intent data,
			int requestCode) {
		Intent intent = new Intent();

		switch (requestCode) {
		case ACTIVITY_IMAGE_CAPTURE:
			// When the stored camera path exists as a file, its URI is passed on; otherwise the
			// bitmap in the result's "data" extra is passed instead.
			File tempFile = new File(CommonData.getInstance().getCameraPath());
			if (tempFile != null && tempFile.exists()) {
				context.getContentResolver();
				Uri uri = Uri.fromFile(tempFile);
				try {
					intent.putExtra("intent_uri", uri.toString());
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			} else {

				try {
					// If data is null or has no extras, this throws, and the catch leaves the
					// intent with no extra.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					intent.putExtra("data", photo);
				} catch (Exception e) {
					break;
				}
			}
			break;
		case ACTIVITY_ROTATE:
			// Returns the bitmap held in CommonData instead of reading anything from data.
			return CommonData.getInstance().getCameraBitmap();
		case ACTIVITY_GET_IMAGE:

			if (data != null) {
				context.getContentResolver();

				try {
					Uri originalUri = data.getData();

					// Records the chosen gallery file's path in the same CommonData slot that the
					// camera case reads.
					CommonData.getInstance().setCameraPath(
							getPath(context, originalUri));

					intent.putExtra("intent_uri", originalUri.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;
		default:
			break;
		}

		intent.setClass(context, PictureHandleActivity.class);
		context.startActivityForResult(intent, ACTIVITY_ROTATE);
		return null;
	}

	/**
	 * In the Fragment variant, intent stays null unless a URI or bitmap was packed. On failure or
	 * on an unknown code, nothing is started, and the handler's result goes to the fragment.
	 */
	public static Bitmap HandleSelectPicture(Fragment fragemnt, Activity context, Intent data,
			int requestCode) {
		Intent intent = null;

		switch (requestCode) {
			case ACTIVITY_IMAGE_CAPTURE:
				File tempFile = new File(CommonData.getInstance().getCameraPath());
				if (tempFile != null && tempFile.exists()) {
					context.getContentResolver();
					Uri uri = Uri.fromFile(tempFile);
					try {
						intent = new Intent();
						intent.putExtra("intent_uri", uri.toString());
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				} else {

					try {
						Bitmap photo = (Bitmap) data.getExtras().get("data");
						intent = new Intent();
						intent.putExtra("data", photo);
					} catch (Exception e) {
						break;
					}
				}
				break;
			case ACTIVITY_ROTATE:
				return CommonData.getInstance().getCameraBitmap();
			case ACTIVITY_GET_IMAGE:

				if (data != null) {
					context.getContentResolver();

					try {
						Uri originalUri = data.getData();

						CommonData.getInstance().setCameraPath(
								getPath(context, originalUri));
						intent = new Intent();
						intent.putExtra("intent_uri", originalUri.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			default:
				return null;
		}

		// Starts PictureHandleActivity only when an extra was packed.
		if (null!=intent) {
			intent.setClass(context, PictureHandleActivity.class);
			fragemnt.startActivityForResult(intent, ACTIVITY_ROTATE);
		}
		return null;
	}

	public static void selectPictrueByCamera(Activity context) {
		Intent inCamera = IntentHelper.getPhoneCameraIntent();
		// The result comes back under ACTIVITY_IMAGE_CAPTURE for HandleSelectPicture.
		context.startActivityForResult(inCamera, ACTIVITY_IMAGE_CAPTURE);
	}

	public static void selectPictrueByCamera(Fragment fragment) {
		Intent inCamera = IntentHelper.getPhoneCameraIntent();
		fragment.startActivityForResult(inCamera, ACTIVITY_IMAGE_CAPTURE);
	}

	public static void selectPictrueByLocal(Activity context) {
		  Intent inImgPick = IntentHelper.getImgSelectIntentN();
		  context.startActivityForResult(inImgPick, ACTIVITY_GET_IMAGE);
	}

	public static void selectPictrueByLocal(Fragment fragment) {
		  Intent inImgPick = IntentHelper.getImgSelectIntentN();
		  fragment.startActivityForResult(inImgPick, ACTIVITY_GET_IMAGE);
	}

	public static String getPath(Activity context, Uri uri) {
		Cursor cur = null;
		String path = "";
		if (null == uri) {
			return path;
		}

		try {
			String[] prj = { MediaStore.Images.Media.DATA };
			// 从数据视图中获取已选择图片的路径
			cur = context.managedQuery(uri, prj, null, null, null);
			// 是否存在这样一列
			int column_index = cur
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 从这一列中转换一个路径
			cur.moveToFirst();

			// When the query has no row, moveToFirst leaves the cursor unpositioned, so this read
			// throws and control goes to the fallback.
			path = cur.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
			path = uri.toString();
			if (path.startsWith("file://") && path.length() > 8) {
				path = path.substring(7);
			}
			path = path.trim();
		} catch (Throwable e) {
			throw e;
		}
		return path;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Returns 0 for the normal orientation, for any other tag value, and when the file can't
		// be read. Only the three plain rotation tags map to 90, 180 and 270.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

}
