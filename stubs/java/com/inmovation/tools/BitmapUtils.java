/*
 * Stand-in for the in-house com.inmovation utility library (not served): decoding picture files
 * without loading more pixels than needed.
 */
package com.inmovation.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Reads only the size of the picture at path: outWidth and outHeight of the result hold it
     * (-1 when the file is not a picture). A file that cannot be opened throws.
     */
    public static BitmapFactory.Options revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        return options;
    }

    /**
     * Decodes the picture at path no wider than maxWidth: it is read with a power-of-two sample
     * size and then scaled down to maxWidth, keeping its proportions. Null when the file is not a
     * picture.
     */
    public static Bitmap getBitmapFromMobileWithMaxWidth(String path, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Frees the pixels of bitmap; null and already freed bitmaps are left alone. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
