package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.bravalio.platform.android.Constant;

import java.util.Locale;

public class XinydUtils {
    private static final String TAG = "xydSDK";
    /** The design size that the views' numbers are given in. */
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    /** value in design units along the screen's width, in pixels. */
    public static int getPXWidth(Activity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    /** value in design units along the screen's height, in pixels. */
    public static int getPXHeight(Activity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().heightPixels / DESIGN_HEIGHT);
    }

    /** value by the smaller of the two axes' factors, so a box keeps its proportions. */
    public static int ui2pxMin(Activity activity, int value) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (value * Math.min(metrics.widthPixels / DESIGN_WIDTH, metrics.heightPixels / DESIGN_HEIGHT));
    }

    public static int ui2px(int value) {
        return getPXHeight(Constant.activity, value);
    }

    public static int dip2px(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /** sp in pixels, following the system font scale. */
    public static int sp2px(Activity activity, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.getResources().getDisplayMetrics());
    }

    public static boolean isHollywood() {
        return Constant.gameID == 138;
    }

    /** The SDK's own string "xyd_<key>" in Constant.language; the key itself when there is none. */
    public static String getMessage(String key) {
        Context context = Constant.activity;
        int id = context.getResources().getIdentifier("xyd_" + key, "string", context.getPackageName());
        if (id == 0) {
            return key;
        }
        String[] parts = Constant.language.split("_");
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        return context.createConfigurationContext(configuration).getString(id);
    }
}
