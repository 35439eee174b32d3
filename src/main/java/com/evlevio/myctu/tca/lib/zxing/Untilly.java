package com.evlevio.myctu.tca.lib.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成
 */
public class Untilly {

	/**
	 * Draws content as a QR code of width x width px, with logo scaled into the centre square of
	 * side 2 * halfWidth. The highest error correction keeps the code readable under the logo.
	 *
	 * @param logo            centre picture, or null for none
	 * @param halfWidth       half the side of the centre picture, in px
	 * @param width           side of the code, in px
	 * @param backgroundColor colour of the light modules (ARGB)
	 * @param foregroundColor colour of the dark modules (ARGB)
	 */
	public static Bitmap cretaeBitmap(String content, Bitmap logo, int halfWidth, int width,
			int backgroundColor, int foregroundColor) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int centerX = w / 2;
		int centerY = h / 2;
		Bitmap scaledLogo = null;
		if (logo != null && halfWidth > 0) {
			scaledLogo = Bitmap.createScaledBitmap(logo, 2 * halfWidth, 2 * halfWidth, false);
		}
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (scaledLogo != null && x >= centerX - halfWidth && x < centerX + halfWidth
						&& y >= centerY - halfWidth && y < centerY + halfWidth) {
					pixels[y * w + x] = scaledLogo.getPixel(x - centerX + halfWidth, y - centerY + halfWidth);
				} else {
					pixels[y * w + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
