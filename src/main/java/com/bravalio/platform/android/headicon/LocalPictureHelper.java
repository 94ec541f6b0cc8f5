/*
 * Keeps the pending pick's callback in static fields and starts AlbumPickActivity. When that
 * activity reports back, it copies the picked content into the cache directory, reads its size,
 * and answers either the select listener with size and path or the bitmap listener with a decoded
 * bitmap. Only one pick is pending at a time: starting a new one replaces both fields, and
 * onPicked clears them before answering. The other methods scale bitmaps, write them as JPEG files
 * or insert them into MediaStore. Each of them reaches its context or logging through
 * Constant.activity and SDKLog.
 */
package com.bravalio.platform.android.headicon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Pictures from and to the album, through Android's own picker and MediaStore. */
public class LocalPictureHelper {
    /** The pick in progress: AlbumPickActivity hands its result to it. */
    static XinydInterface.onSelectChatImageListener selectListener;
    /**
     * At most one of the two listeners is set, since each starter sets its own and clears the
     * other.
     */
    static XinydInterface.OnGetBitmapFromAlbumListener bitmapListener;

    /** Picks a picture; the listener gets its size and a local copy that the caller may move. */
    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        selectListener = listener;
        // Clearing the other listener keeps onPicked from answering an earlier request of the
        // other kind.
        bitmapListener = null;
        Constant.activity.startActivity(new Intent(Constant.activity, AlbumPickActivity.class));
    }

    public static void getBitmapFromAlbum(XinydInterface.OnGetBitmapFromAlbumListener listener) {
        bitmapListener = listener;
        selectListener = null;
        Constant.activity.startActivity(new Intent(Constant.activity, AlbumPickActivity.class));
    }

    /** Called by AlbumPickActivity with the picked picture, or null when the pick was cancelled or failed. */
    static void onPicked(Uri uri) {
        // The callbacks are taken and the fields cleared before any work, so a callback that
        // starts a new pick keeps its listener, and a second result cannot reach the same one.
        XinydInterface.onSelectChatImageListener selectCallback = selectListener;
        XinydInterface.OnGetBitmapFromAlbumListener bitmapCallback = bitmapListener;
        selectListener = null;
        bitmapListener = null;
        try {
            if (uri != null) {
                // Working from a cache copy gives BitmapFactory a real file path, which a content
                // Uri does not have.
                File copy = copyToCache(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding only the bounds reads width and height without allocating pixels; for a
                // file that is not a decodable image, outWidth stays non-positive and the code
                // falls through to onFailed.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(copy.getPath(), options);
                if (options.outWidth > 0) {
                    if (selectCallback != null) {
                        selectCallback.onSuccess(options.outWidth, options.outHeight, copy.getPath());
                    } else if (bitmapCallback != null) {
                        bitmapCallback.onSuccess(BitmapFactory.decodeFile(copy.getPath()));
                    }
                    // Returning here skips the failure calls below, which every other path,
                    // exceptions included, reaches.
                    return;
                }
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        if (selectCallback != null) {
            selectCallback.onFailed();
        } else if (bitmapCallback != null) {
            bitmapCallback.onFailed();
        }
    }

    /**
     * Builds a name from the Uri's last segment, with anything but letters, digits, dot,
     * underscore and dash replaced by underscores, adds .jpg when there is no dot, and prefixes
     * the current time; e.g. "my photo" becomes "<millis>_my_photo.jpg".
     */
    private static File copyToCache(Uri uri) throws Exception {
        String name = uri.getLastPathSegment();
        name = name == null ? "picked" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!name.contains(".")) {
            name += ".jpg";
        }
        File copy = new File(Constant.activity.getCacheDir(), System.currentTimeMillis() + "_" + name);
        // Both streams are closed by try-with-resources even when copying fails, and the exception
        // goes on to onPicked's catch.
        try (InputStream in = Constant.activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    /** Scales down to width, keeping the ratio; a narrower picture stays as it is. */
    public static Bitmap compressBitmapToFixedWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() <= width) {
            // Returns the same bitmap object when no scaling is needed.
            return bitmap;
        }
        // Height keeps the ratio and is rounded; e.g. 3000x2000 scaled to width 1080 gives 720.
        int height = Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean saveBitmapToJpeg(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        // Missing parent folders are made first; a folder that cannot be made shows up as a failed
        // open, which is logged and returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
            return false;
        }
    }

    /** Saves a JPEG into the album's Pictures folder; the listener hears how it went. */
    public static void saveImageToAlbum(Bitmap bitmap, XinydInterface.onSaveImageToAlbumListener listener) {
        try {
            ContentResolver resolver = Constant.activity.getContentResolver();
            ContentValues values = new ContentValues();
            // The time-based name gives successive saves different display names.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "chat_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH is a MediaStore column only from API 29 (Q), so it is set only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            // A null Uri from insert, or a null stream from openOutputStream, leaves saved false
            // and leads to onFailed.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            boolean saved = false;
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            if (saved) {
                listener.onSuccess();
                return;
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        // Reached on every failure path, including exceptions caught above.
        listener.onFailed();
    }
}
