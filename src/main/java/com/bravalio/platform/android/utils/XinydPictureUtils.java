package com.bravalio.platform.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;

import java.io.InputStream;

/** Pictures by name: drawables of the plug-in's res, and files of its assets (raw bytes, so .9.png keep their border). */
public class XinydPictureUtils {

    private static int drawableId(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** null when there is no drawable of that name. */
    public static Drawable getDrawableFromResource(Context context, String name) {
        int id = drawableId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public static Bitmap getBitmapFromResource(Context context, String name) {
        int id = drawableId(context, name);
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    /** null when the asset is missing. */
    public static Bitmap getBitmapFromAssets(String fileName) {
        try (InputStream in = Constant.activity.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
            return null;
        }
    }
}
