package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils 2: loads an image from a URL (HttpURLConnection, kept in a disk cache under
 * the context cache dir) or a file path, off the main thread, decodes it with BitmapFactory and
 * sets it on the view on the main looper; decoded bitmaps stay in a memory cache.
 */
public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xUtils-bitmap");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The disk cache has no size cap here; xUtils 2 keeps it in an LRU disk cache that drops old
     * files once it passes its size limit.
     */
    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The uri last asked for each view, so a recycled list row shows only its latest image. */
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    private volatile boolean memoryCacheEnabled = true;
    private volatile BitmapSize maxSize;

    public BitmapUtils(Context context) {
        this(context, null, (int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        diskCacheDir = TextUtils.isEmpty(diskCachePath)
                ? new File(context.getCacheDir(), "xBitmapCache") : new File(diskCachePath);
        memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize size) {
        maxSize = size;
        return this;
    }

    /** Shows the image at uri (http(s) URL or file path) in container. Call on the main thread. */
    public <T extends View> void display(final T container, final String uri) {
        if (container == null || TextUtils.isEmpty(uri)) {
            return;
        }
        synchronized (pending) {
            pending.put(container, uri);
        }
        Bitmap cached = getBitmapFromMemCache(uri, null);
        if (cached != null) {
            show(container, uri, cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                if (memoryCacheEnabled) {
                    memoryCache.put(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(container, uri, bitmap);
                    }
                });
            }
        });
    }

    public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
        return memoryCacheEnabled && uri != null ? memoryCache.get(uri) : null;
    }

    /** The cached download of uri, or null if it was not downloaded. */
    public File getBitmapFileFromDiskCache(String uri) {
        File file = diskFile(uri);
        return file.isFile() ? file : null;
    }

    public void clearCache() {
        memoryCache.evictAll();
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void show(View container, String uri, Bitmap bitmap) {
        synchronized (pending) {
            if (!uri.equals(pending.get(container))) {
                return;
            }
            pending.remove(container);
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    /** Runs off the main thread: the decoded image, or null if it cannot be had. */
    private Bitmap load(String uri) {
        File file;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            file = diskFile(uri);
            if (!file.isFile() && !fetch(uri, file)) {
                return null;
            }
        } else {
            // An "assets/…" uri is read here as a file path, so with no such file it shows
            // nothing; xUtils 2 loads such a uri from the app's assets.
            file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
            if (!file.isFile()) {
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapSize size = maxSize;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= size.getWidth()
                    && options.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** Downloads uri into the disk cache file; false on any failure. */
    private boolean fetch(String uri, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            diskCacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            if (conn.getResponseCode() >= 300) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File diskFile(String uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(diskCacheDir, name.toString());
        } catch (Exception e) {
            return new File(diskCacheDir, String.valueOf(uri.hashCode()));
        }
    }
}
