package com.jaltebex.share;

import android.graphics.Bitmap;

/**
 * Shares a web page through one messaging app.
 */
public abstract class ShareFactory {

	/** The side of the square thumbnail sent with a page, in pixels. */
	protected static final int THUMB_SIZE = 100;

	/**
	 * Shares the page at url with its title, description and picture (may be null); timeline
	 * shares it to the app's timeline instead of to a friend.
	 */
	public abstract void shareHtml(String url, String title, String description, Bitmap bitmap, boolean timeline);

	protected static Bitmap thumbOf(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
	}
}
