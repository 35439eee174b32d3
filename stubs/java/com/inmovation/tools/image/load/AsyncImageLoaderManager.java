/*
 * Stand-in for the in-house com.inmovation utility library (not served): its image loader. A
 * picture is looked up in a memory cache shared by all loaders, then in the file cache, and
 * otherwise fetched from its address (or read from a local path) on a background thread, stored
 * in both caches and handed back on the main thread.
 */
package com.inmovation.tools.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.inmovation.tools.image.ImageObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncImageLoaderManager {

    /** Large pictures (ImageObserver type 1) are not kept in memory. */
    private static final int TYPE_LARGE = 1;
    /** Head pictures: small, kept in memory. */
    private static final int TYPE_HEAD = 2;

    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The latest request of each image view; touched on the main thread only. */
    private static final Map<ImageView, Object> WAITING = new WeakHashMap<ImageView, Object>();

    /** Uses the file cache of the first Context that a loader or FileCache was made with. */
    public AsyncImageLoaderManager() {
    }

    public AsyncImageLoaderManager(Context context) {
        FileCache.dirFor(context);
    }

    /**
     * Loads the picture of observer. Returns it at once when it is in the memory cache (the
     * callback is then not called); otherwise returns null and calls callBack on the main thread
     * once loading has finished, with a null picture when it failed.
     */
    public Bitmap loadImageWithFile(ImageObserver observer, ImageLoadCallBack callBack) {
        return load(observer, true, true, -1, callBack);
    }

    /** As loadImageWithFile(ImageObserver, ImageLoadCallBack), for the picture at url named id. */
    public Bitmap loadImageWithFile(String id, String url, ImageLoadCallBack callBack) {
        return loadImageWithFile(new ImageObserver(id, url), callBack);
    }

    /** As loadImageWithFile(String, String, ImageLoadCallBack), for a head picture. */
    public Bitmap loadImageHeadWithFile(String id, String url, ImageLoadCallBack callBack) {
        return loadImageWithFile(headObserver(id, url), callBack);
    }

    /**
     * Loads the picture of observer into imageView. When imageView is given another picture to
     * load before this one arrives (a recycled list row), this one is dropped. parent is the view
     * that holds imageView; the request is matched to imageView itself.
     */
    public void loadImageWithFile(ImageObserver observer, ImageView imageView, View parent) {
        show(observer, imageView, true);
    }

    public void loadImageWithFile(String url, ImageView imageView, View parent) {
        show(new ImageObserver(url), imageView, true);
    }

    public void loadImageWithFile(String id, String url, ImageView imageView, View parent) {
        show(new ImageObserver(id, url), imageView, true);
    }

    public void loadImageHeadWithFile(String id, String url, ImageView imageView, View parent) {
        show(headObserver(id, url), imageView, true);
    }

    /** Loads the picture at path (a local file, or an address) into imageView without the file cache. */
    public void loadImage(String path, ImageView imageView, View parent) {
        show(new ImageObserver(path), imageView, false);
    }

    /**
     * Loads the picture of observer past the memory cache: a file-cached copy is used only when it
     * is at most maxAgeMinutes old, otherwise the picture is fetched again. The result replaces
     * the cached copies and always arrives through callBack.
     */
    public void loadImageByCache(ImageObserver observer, int maxAgeMinutes, ImageLoadCallBack callBack) {
        load(observer, false, true, maxAgeMinutes * 60L * 1000L, callBack);
    }

    /** Copies the picture file at path into the file cache under name, in the background. */
    public void saveBitmapToFileCache(final String name, final String path) {
        final FileCache cache = FileCache.shared();
        if (cache == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) {
            return;
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new FileInputStream(path);
                    try {
                        cache.save(name, in);
                    } finally {
                        in.close();
                    }
                } catch (IOException ignored) {
                    // The picture is fetched from its address when next needed.
                }
            }
        });
    }

    /** Drops the picture of observer from the memory and the file cache, so it is fetched again. */
    public void clearCache(ImageObserver observer) {
        String memoryKey = observer.getMemoryCacheKey();
        if (memoryKey != null) {
            MEMORY.remove(memoryKey);
        }
        FileCache fileCache = FileCache.shared();
        File file = fileCache == null ? null : fileCache.getFile(observer.getFileCacheName());
        if (file != null) {
            file.delete();
        }
    }

    private static ImageObserver headObserver(String id, String url) {
        ImageObserver observer = new ImageObserver(id, url);
        observer.setType(TYPE_HEAD);
        return observer;
    }

    private void show(ImageObserver observer, final ImageView imageView, boolean useFile) {
        if (imageView == null) {
            return;
        }
        final Object request = new Object();
        WAITING.put(imageView, request);
        Bitmap bitmap = load(observer, true, useFile, -1, new ImageLoadCallBack() {
            @Override
            public void imageLoaded(ImageObserver done) {
                if (done.getBitmap() != null && WAITING.get(imageView) == request) {
                    WAITING.remove(imageView);
                    imageView.setImageBitmap(done.getBitmap());
                }
            }
        });
        if (bitmap != null) {
            WAITING.remove(imageView);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * maxAgeMillis < 0: any file-cached copy is used. useMemory false: the memory cache is not
     * read (it is still written).
     */
    private Bitmap load(final ImageObserver observer, boolean useMemory, boolean useFile,
                        final long maxAgeMillis, final ImageLoadCallBack callBack) {
        final String memoryKey = observer.getMemoryCacheKey();
        if (useMemory && memoryKey != null) {
            Bitmap cached = MEMORY.get(memoryKey);
            if (cached != null && !cached.isRecycled()) {
                observer.setBitmap(cached);
                return cached;
            }
        }
        final FileCache fileCache = useFile ? FileCache.shared() : null;
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(observer, fileCache, maxAgeMillis);
                if (bitmap != null && memoryKey != null && observer.getType() != TYPE_LARGE) {
                    MEMORY.put(memoryKey, bitmap);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        observer.setBitmap(bitmap);
                        if (callBack != null) {
                            callBack.imageLoaded(observer);
                        }
                    }
                });
            }
        });
        return null;
    }

    /** Runs on a worker thread. Null when the picture cannot be had. */
    private static Bitmap fetch(ImageObserver observer, FileCache fileCache, long maxAgeMillis) {
        String name = observer.getFileCacheName();
        File cached = fileCache == null ? null : fileCache.getFile(name);
        if (cached != null && cached.isFile()
                && (maxAgeMillis < 0 || System.currentTimeMillis() - cached.lastModified() <= maxAgeMillis)) {
            Bitmap bitmap = FileCache.decode(cached.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (!observer.isValidUrl()) {
            return null;
        }
        String url = observer.getUrl();
        if (url == null) {
            return null;
        }
        if (url.startsWith("file://")) {
            url = url.substring("file://".length());
        }
        if (url.startsWith("/")) {
            return FileCache.decode(url);
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                if (cached != null && fileCache.save(name, in)) {
                    return FileCache.decode(cached.getPath());
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return FileCache.decode(bytes.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
