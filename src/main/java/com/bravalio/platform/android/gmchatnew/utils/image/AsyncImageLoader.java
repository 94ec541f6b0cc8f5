package com.bravalio.platform.android.gmchatnew.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.log.SDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL off the UI thread, kept in memory and in a disk cache under the app's cache
 * dir, and hands them to views on the UI thread. A view takes only the last URL asked for it.
 */
public class AsyncImageLoader {
    private static AsyncImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last URL asked for each view (or emoji placeholder); UI thread only. */
    private final WeakHashMap<Object, String> requests = new WeakHashMap<>();

    /** Runs on the UI thread; bitmap is null when the picture could not be had. */
    protected interface OnLoadListener {
        void onLoad(Bitmap bitmap);
    }

    protected AsyncImageLoader() {
    }

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    private static File cacheFile(String url) {
        File dir = new File(Constant.activity.getCacheDir(), "chat_images");
        dir.mkdirs();
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (Exception e) {
            return new File(dir, String.valueOf(url.hashCode()));
        }
    }

    /** null when the URL was never loaded. */
    public Bitmap getBitmapFromDiskCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = cacheFile(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** A chat picture saved under its file name in the app's Pictures dir (or at its full path), decoded near w x h; null when missing. */
    public Bitmap getChatImage(String fileName, int width, int height) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(fileName).isAbsolute() ? new File(fileName) : new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** From memory, else the disk cache, else the network (then stored on disk). */
    protected void loadBitmap(final String url, final OnLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onLoad(null);
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            listener.onLoad(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = getBitmapFromDiskCache(url);
                    if (bitmap == null) {
                        File file = cacheFile(url);
                        // each worker its own file, as one address may be loading for several views at once
                        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            connection.disconnect();
                        }
                        bitmap = BitmapFactory.decodeFile(part.getPath());
                        if (bitmap != null) {
                            part.renameTo(file);
                        } else {
                            part.delete();
                        }
                    }
                    if (bitmap != null) {
                        memoryCache.put(url, bitmap);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoad(result);
                    }
                });
            }
        });
    }

    /** Runs listener only if url is still the view's last request, so recycled rows never show a stale picture. */
    protected void loadInto(final Object target, final String url, final OnLoadListener listener) {
        requests.put(target, url);
        loadBitmap(url, new OnLoadListener() {
            @Override
            public void onLoad(Bitmap bitmap) {
                if (url.equals(requests.get(target))) {
                    requests.remove(target);
                    listener.onLoad(bitmap);
                }
            }
        });
    }

    public void setImageBitmapAsync(final ImageView imageView, String url) {
        loadInto(imageView, String.valueOf(url), new OnLoadListener() {
            @Override
            public void onLoad(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /** Like setImageBitmapAsync, but the view is emptied first and stays empty when the picture cannot be had. */
    public void setImageBitmapAsyncError(final ImageView imageView, String url) {
        imageView.setImageDrawable(null);
        setImageBitmapAsync(imageView, url);
    }

    /** Puts the picture into an emoji's placeholder and lays the text out again. */
    public void setDrawableAsync(final MessageContentParser.ContentImageWrapper wrapper, final TextView textView,
                                 MessageContentParser.ContentImageGetter imageGetter, String url) {
        loadInto(wrapper, String.valueOf(url), new OnLoadListener() {
            @Override
            public void onLoad(Bitmap bitmap) {
                if (bitmap != null) {
                    wrapper.setDrawable(bitmapToDrawable(bitmap));
                    textView.setText(textView.getText());
                }
            }
        });
    }

    /** The picture, a nine-patch (mirrored for the player when fromUser), as the view's background. */
    public void setNinePatchImageAsync(final View view, String url, final boolean fromUser) {
        loadInto(view, String.valueOf(url), new OnLoadListener() {
            @Override
            public void onLoad(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setBackground(bitmapToNinePatchDrawable(fromUser, bitmap));
                }
            }
        });
    }

    public void setBackgroundAsync(final View view, String url) {
        loadInto(view, String.valueOf(url), new OnLoadListener() {
            @Override
            public void onLoad(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setBackground(bitmapToDrawable(bitmap));
                }
            }
        });
    }

    /** The picture as the text's left drawable, size px square. */
    public void setTextViewLeftDrawable(final TextView textView, String url, final int size) {
        loadInto(textView, String.valueOf(url), new OnLoadListener() {
            @Override
            public void onLoad(Bitmap bitmap) {
                if (bitmap != null) {
                    Drawable drawable = bitmapToDrawable(bitmap);
                    drawable.setBounds(0, 0, size, size);
                    textView.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    /** null for a null bitmap. */
    public Drawable bitmapToDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(Constant.activity.getResources(), bitmap);
    }

    /**
     * A nine-patch picture scaled by ui2px like the rest of the chat, mirrored when fromUser (the
     * player's bubble points the other way), with its stretch areas and padding from the picture's
     * chunk, or from the border of a raw .9.png; any other picture gives a plain drawable. null for
     * a null bitmap.
     */
    public static Drawable bitmapToNinePatchDrawable(boolean fromUser, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // Shorter than a chunk's 32-byte header (e.g. empty) is no chunk.
        if ((chunk == null || chunk.length < 32) && (chunk = chunkFromBorder(bitmap)) != null) {
            bitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
        }
        int width = ChatSystemUtils.ui2px(bitmap.getWidth());
        int height = ChatSystemUtils.ui2px(bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale((fromUser ? -1f : 1f) * width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return new BitmapDrawable(Constant.activity.getResources(), scaled);
        }
        width = scaled.getWidth();
        Rect padding = new Rect(NinePatchChunk.getPaddingRect(fromUser, width, chunk));
        byte[] newChunk = NinePatchChunk.getFlipNinePatchChunk(fromUser, width, chunk);
        return new NinePatchDrawable(Constant.activity.getResources(), scaled, newChunk, padding, null);
    }

    /**
     * The serialized chunk of a raw .9.png, whose 1-pixel border marks the stretch runs (top, left)
     * and the content runs (bottom, right) in black; null when the picture has no such border.
     */
    private static byte[] chunkFromBorder(Bitmap raw) {
        int w = raw.getWidth() - 2;
        int h = raw.getHeight() - 2;
        if (w <= 0 || h <= 0 || raw.getPixel(0, 0) != Color.TRANSPARENT) {
            return null;
        }
        int[] xDivs = borderRuns(raw, true, 0);
        int[] yDivs = borderRuns(raw, false, 0);
        int[] xContent = borderRuns(raw, true, h + 1);
        int[] yContent = borderRuns(raw, false, w + 1);
        if (xDivs.length == 0 || yDivs.length == 0) {
            return null;
        }
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
        chunk.putInt(0).putInt(0);
        chunk.putInt(xContent.length > 0 ? xContent[0] : 0).putInt(xContent.length > 0 ? w - xContent[xContent.length - 1] : 0);
        chunk.putInt(yContent.length > 0 ? yContent[0] : 0).putInt(yContent.length > 0 ? h - yContent[yContent.length - 1] : 0);
        chunk.putInt(0);
        for (int div : xDivs) {
            chunk.putInt(div);
        }
        for (int div : yDivs) {
            chunk.putInt(div);
        }
        for (int i = 0; i < colors; i++) {
            chunk.putInt(1); // Res_png_9patch::NO_COLOR
        }
        return chunk.array();
    }

    /** Start and end (exclusive) of each black run along a border row or column, in the inner picture's pixels. */
    private static int[] borderRuns(Bitmap raw, boolean alongTop, int at) {
        int length = alongTop ? raw.getWidth() - 2 : raw.getHeight() - 2;
        ArrayList<Integer> edges = new ArrayList<>();
        boolean inRun = false;
        for (int i = 0; i <= length; i++) {
            boolean black = i < length && (alongTop ? raw.getPixel(i + 1, at) : raw.getPixel(at, i + 1)) == Color.BLACK;
            if (black != inRun) {
                edges.add(i);
                inRun = black;
            }
        }
        int[] runs = new int[edges.size()];
        for (int i = 0; i < runs.length; i++) {
            runs[i] = edges.get(i);
        }
        return runs;
    }
}
