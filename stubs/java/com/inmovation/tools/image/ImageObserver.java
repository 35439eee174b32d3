/*
 * Stand-in for the in-house com.inmovation utility library (not served): one image request of its
 * image loader (where the picture comes from, how it is cached, and the picture once loaded).
 */
package com.inmovation.tools.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.inmovation.tools.image.load.MD5FileNameGenerator;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class ImageObserver implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong SEQUENCE = new AtomicLong();

    /** Names the picture in the file cache when set (a resource id, or the MD5 of the url). */
    protected String id;
    /** Where the picture is loaded from: an http(s) address or a local file path. */
    protected String url;
    /** Marks the views that show this request; unique per request unless set otherwise. */
    protected String tag;
    /** 1 for a large picture, which is not kept in the memory cache; other values are. */
    protected int type;

    private transient Bitmap bitmap;

    public ImageObserver() {
        tag = System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet();
    }

    public ImageObserver(String url) {
        this();
        this.url = url;
    }

    public ImageObserver(String id, String url) {
        this(url);
        this.id = id;
    }

    /** True when observer holds a loaded picture. */
    public static boolean isCanObtainBitmap(ImageObserver observer) {
        return observer != null && observer.bitmap != null && !observer.bitmap.isRecycled();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The picture once loaded; null before that and when loading failed. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** True when url is an http(s) address or a local file path. */
    public boolean isValidUrl() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://") || url.startsWith("/"));
    }

    /** The key of the picture in the memory cache: the url, or the id without one. */
    public String getMemoryCacheKey() {
        return TextUtils.isEmpty(url) ? id : url;
    }

    /** The name of the picture in the file cache: the id, or the MD5 of the url without one. */
    public String getFileCacheName() {
        return TextUtils.isEmpty(id) ? MD5FileNameGenerator.generate(url) : id;
    }
}
