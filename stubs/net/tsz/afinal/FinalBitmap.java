/*
 * Small replacement for afinal's FinalBitmap: loads an image into a view. display(view, uri) fetches
 * the image off the main thread, over okhttp for an http(s) URL or from the file for a local path
 * (or file:// URI), decodes it scaled down to about the screen's size, keeps it in a memory cache,
 * and sets it on the main looper: as the bitmap of an ImageView, else as the view's background. A
 * view that was given another uri in the meantime keeps the newer one.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images into views through one shared instance, created on the first create call, whose
 * context argument is ignored. display records the uri each view wants and shows a memory-cached
 * bitmap at once; otherwise one of three daemon threads fetches the bytes and decodes them with a
 * power-of-two sample size. The bitmap is then cached and posted to the main looper, and shown
 * only if the view still wants that uri.
 */
public class FinalBitmap {

    private static final String TAG = "FinalBitmap";
    private static FinalBitmap instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalBitmap");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A memory cache only, limited to an eighth of the heap or 32 MiB, whichever is smaller, and
     * measured in bitmap bytes; afinal's FinalBitmap also keeps a disk cache.
     */
    private final LruCache<String, Bitmap> cache;
    /** The uri each view was last asked to show (read and written on the main thread). */
    private final Map<View, String> wanted = new WeakHashMap<>();

    private FinalBitmap() {
        int cacheBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024);
        cache = new LruCache<String, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap();
        }
        return instance;
    }

    public void display(final View view, final String uri) {
        if (view == null || uri == null || uri.length() == 0) {
            return;
        }
        wanted.put(view, uri);
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            show(view, cached);
            return;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        final int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, maxSide);
                if (bitmap == null) {
                    return;
                }
                cache.put(uri, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(wanted.get(view))) {
                            show(view, bitmap);
                        }
                    }
                });
            }
        });
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private Bitmap load(String uri, int maxSide) {
        try {
            byte[] bytes;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                Response response = client.newCall(new Request.Builder().url(uri).build()).execute();
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        Log.w(TAG, "image " + uri + " answered " + response.code());
                        return null;
                    }
                    bytes = response.body().bytes();
                } finally {
                    response.close();
                }
            } else {
                File file = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
                if (!file.isFile()) {
                    Log.w(TAG, "no image file " + file);
                    return null;
                }
                bytes = readAll(new FileInputStream(file));
            }
            return decode(bytes, maxSide);
        } catch (IOException e) {
            Log.w(TAG, "image " + uri + " not loaded", e);
            return null;
        }
    }

    private static Bitmap decode(byte[] bytes, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int sample = 1;
        while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
