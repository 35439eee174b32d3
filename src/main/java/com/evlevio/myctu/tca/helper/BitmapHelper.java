/*
 * Image utilities for photos and uploads: reading EXIF rotation, decoding files or content URIs at
 * reduced size, scaling or rotating with a Matrix, stamping a text watermark, and encoding bitmaps
 * to JPEG or PNG bytes or files. getBitmapByPath and getBitmapFromMobile both decode twice, first
 * for bounds only and then with a sample size, and then scale toward 720 pixels.
 * getBitmapFromMobile goes on to call compressToBytes and decodes the JPEG bytes again. The
 * watermark takes its time text from DateHelper.getCurrentString.
 */
package com.evlevio.myctu.tca.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

	public final static String TAG = "BitmapHelper";

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the file has no EXIF data, cannot be read, or has any orientation other
		// than the three plain rotations, such as a mirrored one.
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
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	/***
	 * 
	 * @param filePath
	 *            保存的路径
	 * @param bitmap
	 *            要保存的bitmap对象
	 * @param quality
	 *            压缩的级别0-100
	 */
	public static void bitmapToFile(String filePath, Bitmap bitmap, int quality) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = null;
		try {
			// The old file was deleted just above, so this always starts from an empty file.
			file.createNewFile();
			fos = new FileOutputStream(file);

			// Only the upper bound is clamped; a value of 101 becomes 100, while negative values
			// are passed on unchanged.
			if (quality >= 100) {
				quality = 100;
			}

			if (bitmap.compress(
					android.graphics.Bitmap.CompressFormat.JPEG,
					quality, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here even when compress returned false or threw; after a
			// successful compress it is closed a second time.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static byte[] toByteArray(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		} else {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			return output.toByteArray();
		}
	}

	public static Bitmap getBitmapByPath(String path) {
		// 通过BitmapFactory.Options可以控制解码
		Bitmap resizedBitmap;
		// The first decode with inJustDecodeBounds set returns no bitmap and only fills outWidth
		// and outHeight in opts.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 设置inJustDecodeBounds = true只读取尺寸而不载入内存
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		opts.inJustDecodeBounds = false;
		int width = opts.outWidth;
		int height = opts.outHeight;

		// Integer division gives the sample size, at least 1: a 3000 pixel wide image gives 3000 /
		// 720 = 4, so it decodes at about 750 pixels wide; images under 1440 wide are decoded at
		// full size.
		opts.inSampleSize = width / 720 > 0 ? width / 720 : 1;

		// RGB_565 uses 2 bytes per pixel instead of 4 and drops the alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		resizedBitmap = BitmapFactory.decodeFile(path, opts);
		// The decoded image is then capped to 720 by 720 while its aspect ratio is kept.
		return getBitmapByWH(resizedBitmap, 720, 720);
	}

	public static Bitmap getRotateBitmapByAngle(Bitmap bmSource, int angle) {
		Matrix matrix = new Matrix();
		matrix.setRotate(angle);

		// Because the matrix is applied, a 90 or 270 degree rotation swaps width and height in the
		// result.
		return Bitmap.createBitmap(bmSource, 0, 0, bmSource.getWidth(),
				bmSource.getHeight(), matrix, true);
	}

	/**
	 * Only shrinks, never enlarges: the smaller of the two axis ratios is used, so the whole image
	 * fits inside screenW by screenH.
	 */
	public static Bitmap getBitmapByWH(Bitmap bmSource, int screenW, int screenH) {
		Bitmap newBitmap = null;
		Bitmap tempBitmap = bmSource;
		if (tempBitmap == null) {
			Log.e("bitmap帮助类", "图片怎么为空呢，");
			return null;
		}
		int twidth = tempBitmap.getWidth();
		int theight = tempBitmap.getHeight();
		float scalex = 1, scaley = 1, scaleNum;
		if (twidth > screenW) {
			scalex = (float) screenW / twidth;
		}

		if (theight > screenH) {
			scaley = (float) screenH / theight;
		}

		// Example: 1440x960 into 720x720 gives scalex 0.5 and scaley 0.75; the minimum, 0.5,
		// yields 720x480.
		scaleNum = Math.min(scalex, scaley);

		if (twidth <= screenW && theight < screenH) {
			scaleNum = 1;
		}
		// Guards against a scale that would collapse the bitmap to nothing; it then falls back to
		// the original size.
		if (scaleNum < 0.00001) {
			scaleNum = 1;
		}

		Matrix _matrix = new Matrix();

		_matrix.postScale(scaleNum, scaleNum);

		newBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, twidth, theight,
				_matrix, true);
		return newBitmap;

	}

	/**
	 * 加图片水印
	 * 
	 * @param src
	 * @param address
	 * @param username
	 * @param operateStr
	 * @return
	 */
	public static Bitmap watermarkBitmap(Bitmap src, String address,
			String username, String operateStr) {
		if (src == null) {
			return null;
		}

		int w = src.getWidth();
		int h = src.getHeight();
		Log.d(TAG, "watermarkBitmap:" + w + ":" + h);
		// The drawing goes onto a new ARGB_8888 copy, so src itself is left unchanged.
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		Paint paint = new Paint();
		// 加入文字
		Typeface font = Typeface.create("宋体", Typeface.NORMAL);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.RED);
		textPaint.setTypeface(font);
		textPaint.setTextSize(16);
		// The lines are stacked upward from the bottom edge, with baselines 18 pixels apart
		// starting at h - 20: time, address, user, and then an optional type line.
		cv.drawText("时间：" + DateHelper.getCurrentString(), 15, h - 20, textPaint);
		cv.drawText("地址："
				+ (TextUtils.isEmpty(address) ? "未知" : address), 15, h - 38, textPaint);
		cv.drawText("用户：" + username, 15, h - 56, textPaint);

		// The type line is drawn only when operateStr is non-empty, so the watermark has three or
		// four lines.
		if (!TextUtils.isEmpty(operateStr)) {
			cv.drawText("类型：" + operateStr, 15, h - 74, textPaint);
		}
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 存储
		Log.d(TAG, "图片保存成功");

		return newb;
	}

	/**
	 * 旋转图片角度
	 * 
	 * @param bitmap
	 * @param rotate
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, float rotate) {
		if (bitmap == null) {
			MyLogUtil.e(TAG, "BitmapHelper Picture 处理选择的图片为空");
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 通过uri转为bitmap
	 * 
	 * @param uri
	 * @return
	 * @throws java.io.FileNotFoundException
	 */
	static public Bitmap getBitmapFromMobile(Activity context, Uri uri)
			throws FileNotFoundException, IOException {
		InputStream is = null;
		try {
			Log.d("剪切图片getBitmapFromMobile", uri + "");
			ContentResolver cr = context.getContentResolver();

			is = cr.openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first pass consumes the stream, which is why the URI is opened again below
			// before the real decode.
			BitmapFactory.decodeStream(is, null, options);
			is.close();

			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// Example: 3000 pixels wide gives (3000 / 720) / 2 * 3 = (4 / 2) * 3 = 6; any width
			// under 1440 gives 0, which BitmapFactory treats as 1.
			options.inSampleSize = ((options.outWidth / 720) / 2) * 3;
			is = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			// Scaling then brings the shorter side down to 720 pixels.
			bitmap = MatrixToBitamp(bitmap, 720);

			// The image is round-tripped through JPEG at quality 70 and decoded again; the scaled
			// bitmap is recycled first to release its memory.
			byte[] bytes = BitmapHelper.compressToBytes(bitmap, false);
			if (bytes != null) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e(TAG,
					"OutOfMemory in getBitmapFromMobile:" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception in getBitmapFromMobile:" + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Reached after an OutOfMemoryError or any exception, including a null bitmap from
		// decoding that fails in MatrixToBitamp.
		return null;
	}

	/**
	 * Uses the larger ratio, so the shorter side becomes bmpwh and the longer side may stay above
	 * it; the scale is capped at 1, so the image is never enlarged.
	 */
	private static Bitmap MatrixToBitamp(Bitmap bitmap, int bmpwh) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();

		float scalew = bmpwh * 1f / bw;
		float scaleh = bmpwh * 1f / bh;
		// Example: 3000x2000 with bmpwh 720 gives ratios 0.24 and 0.36; max 0.36 yields 1080x720.
		float scale = Math.max(scalew, scaleh);
		if (scale > 1f) {
			scale = 1f;
		}

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);

		return Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
	}

	/**
	 * With flag set, images wider than 620 pixels are resized to 620 wide with proportional height
	 * before JPEG encoding at quality 70; without it, the image is encoded as it is.
	 */
	public static byte[] compressToBytes(Bitmap image, boolean flag) {
		byte[] compressedByte = null;
		if (image == null) {
			return compressedByte;
		}
		int defaultWidth = 0;
		int defaultHeight = 0;
		boolean resize = flag;
		if (resize) {
			int _w = image.getWidth();
			int _h = image.getHeight();
			defaultWidth = 620;
			// Example: 1240x930 gives 930 * 620 / 1240 = 465, so the result is 620x465.
			defaultHeight = _h * defaultWidth / _w;

			if (_w <= defaultWidth) {
				resize = false;
			}
		}
		try {
			Bitmap b = image;
			if (resize) {
				b = Bitmap.createScaledBitmap(image, defaultWidth,
						defaultHeight, false);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			compressedByte = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("CommonHelper", "Error in compressToBytes");
		}
		return compressedByte;
	}

	/**
	 * Unlike compressToBytes, this never resizes and encodes at JPEG quality 90.
	 */
	public static byte[] convertBitmapToBytes(Bitmap image) {
		byte[] compressedByte = null;
		if (image == null)
			return compressedByte;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			compressedByte = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compressedByte;
	}

}
