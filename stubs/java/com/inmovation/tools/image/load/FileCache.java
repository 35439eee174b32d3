/*
 * Stand-in for the in-house com.inmovation utility library (not served): the file cache of its
 * image loader, a folder "images" in the app's cache folder (the external one when mounted).
 */
package com.inmovation.tools.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache {

    /** Pictures are decoded no larger than this on either side. */
    static final int MAX_SIDE = 2048;

    /** Set by the first FileCache or loader made with a Context; loaders made without one use it. */
    private static File sharedDir;

    private final File dir;

    public FileCache(Context context) {
        this.dir = dirFor(context);
    }

    private FileCache(File dir) {
        this.dir = dir;
    }

    static synchronized File dirFor(Context context) {
        if (sharedDir == null && context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            File base = app.getExternalCacheDir();
            if (base == null) {
                base = app.getCacheDir();
            }
            sharedDir = new File(base, "images");
        }
        return sharedDir;
    }

    /** The cache of the first Context seen; null while no Context has been seen. */
    static synchronized FileCache shared() {
        return sharedDir == null ? null : new FileCache(sharedDir);
    }

    /** The cached picture named name, or null when there is none or it cannot be decoded. */
    public Bitmap obtainImage(String name) {
        File file = getFile(name);
        return file != null && file.isFile() ? decode(file.getPath()) : null;
    }

    /**
     * The cache file for name. Names that are not plain file names (such as addresses) are turned
     * into their MD5. Null for a null or empty name.
     */
    File getFile(String name) {
        if (dir == null || name == null || name.length() == 0) {
            return null;
        }
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith(".")) {
            name = MD5FileNameGenerator.generate(name);
        }
        return new File(dir, name);
    }

    /** Writes in to the cache file for name; the old copy stays until the new one is complete. */
    boolean save(String name, InputStream in) throws IOException {
        File file = getFile(name);
        if (file == null) {
            return false;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File part = new File(dir, file.getName() + ".part");
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
        if (file.exists()) {
            file.delete();
        }
        return part.renameTo(file);
    }

    /** Decodes the picture at path with a sample size that keeps both sides within MAX_SIDE. */
    static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes a picture held in memory the same way as decode(String). */
    static Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
