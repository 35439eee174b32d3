/*
 * Turns the address a picker returned into a file path. Document addresses from the storage,
 * downloads and media providers are resolved through their document id, other content addresses by
 * querying their data column, and file addresses by their path. Addresses of any other kind give
 * null.
 */
package com.evlevio.myctu.tca.web;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind an address a picker returned (a file, a media or document address).
 */
public class ImageFilePath {

	/**
	 * Returns null when the address does not stand for a file on the phone.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String documentId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// For example, primary:DCIM/a.jpg gives the external storage directory plus
				// /DCIM/a.jpg; ids on other volumes give null.
				String[] split = documentId.split(":");
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			}
			if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// A numeric id is appended to the public downloads address and queried. An id
					// that is not a number is returned as a path when it starts with raw:, so
					// raw:/sdcard/a.pdf gives /sdcard/a.pdf.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(documentId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return documentId.startsWith("raw:") ? documentId.substring(4) : null;
				}
			}
			if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = documentId.split(":");
				if (split.length < 2) {
					return null;
				}
				Uri contentUri;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					return null;
				}
				// For example, image:42 looks up the row with _id 42 in the external images table.
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Gives the data column of the first row found. It returns null when the query gives no cursor
	 * or no row, or throws, and any cursor that was opened is closed.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
