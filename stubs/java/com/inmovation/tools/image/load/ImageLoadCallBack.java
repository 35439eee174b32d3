/*
 * Stand-in for the in-house com.inmovation utility library (not served): what the image loader
 * calls on the main thread when a picture has been loaded, or has failed to load.
 */
package com.inmovation.tools.image.load;

import android.graphics.Bitmap;

import com.inmovation.tools.image.ImageObserver;

public abstract class ImageLoadCallBack {

    /**
     * Called with the finished request; its getBitmap() is null when loading failed. By default
     * hands on to imageLoaded(String, Bitmap).
     */
    public void imageLoaded(ImageObserver observer) {
        imageLoaded(observer.getUrl(), observer.getBitmap());
    }

    /** Called with the address and the picture, null when loading failed. Does nothing by default. */
    public void imageLoaded(String url, Bitmap bitmap) {
    }
}
