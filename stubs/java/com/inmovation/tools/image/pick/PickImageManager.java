/*
 * Stand-in for the in-house com.inmovation utility library (not served): taking a picture with the
 * camera app or choosing one from the gallery, for an activity or a fragment, and reading the
 * result back from onActivityResult.
 */
package com.inmovation.tools.image.pick;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.image.ImageObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageManager {

    private static final String TAG = "PickImageManager";

    /** Request codes of the two pickers; they fit in the 16 bits a support Fragment allows. */
    private static final int REQUEST_CAMERA = 0x5a01;
    private static final int REQUEST_PHOTO = 0x5a02;

    /** The picture handed back is decoded no wider than this. */
    private static final int MAX_WIDTH = 1280;

    /**
     * The file the camera app writes to. Static, because the screen that asked may be rebuilt
     * (with a new manager) while the camera app runs.
     */
    private static String cameraPath;

    private final Activity activity;
    private final Fragment fragment;

    public PickImageManager(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PickImageManager(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Opens the camera app; the picture is saved under a name made from the current time. */
    public void pickImageFromCamera() {
        pickImageFromCamera(System.currentTimeMillis() + ".jpg");
    }

    /** Opens the camera app; the picture is saved as fileName in the app's picture folder. */
    public void pickImageFromCamera(String fileName) {
        Context context = context();
        if (context == null) {
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        cameraPath = file.getAbsolutePath();
        String authority = context.getPackageName() + ".fileprovider";
        Uri uri = null;
        if (context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            try {
                uri = FileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException e) {
                // The provider does not share this folder.
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    /** Opens the gallery to choose one picture. */
    public void pickImageFromPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PHOTO);
    }

    /**
     * Reads the result of a picker started here: an observer whose url is the picture's file path
     * and whose bitmap is the picture. Null for other request codes, for a cancelled picker and
     * when the picture cannot be read.
     */
    public ImageObserver onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        String path;
        if (requestCode == REQUEST_CAMERA) {
            path = cameraPath;
        } else if (requestCode == REQUEST_PHOTO) {
            path = data == null ? null : copyToFile(data.getData());
        } else {
            return null;
        }
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ImageObserver observer = new ImageObserver(path);
        observer.setBitmap(BitmapUtils.getBitmapFromMobileWithMaxWidth(path, MAX_WIDTH));
        return observer;
    }

    /** Copies the chosen picture into the app's cache, so that callers get a plain file path. */
    private String copyToFile(Uri uri) {
        Context context = context();
        if (uri == null || context == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    private Context context() {
        return activity != null ? activity : fragment.getActivity();
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else if (fragment.getActivity() != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app handles " + intent.getAction(), e);
        }
    }
}
