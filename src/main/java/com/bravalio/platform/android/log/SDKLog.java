package com.bravalio.platform.android.log;

import android.util.Log;

import com.bravalio.platform.android.Constant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** The SDK's error log: logcat, and for tagged entries a file per tag under the app's files. */
public class SDKLog {
    public static final String TAG = "xydSDK";

    public static void writeExceptionLog(Exception e) {
        Log.e(TAG, "exception", e);
    }

    /** Appends the exception to files/logs/<tag>.log. */
    public static void writeTOFileLog(Exception e, String tag) {
        writeExceptionLog(e);
        if (Constant.activity == null) {
            return;
        }
        File dir = new File(Constant.activity.getFilesDir(), "logs");
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, tag + ".log"), true))) {
            writer.println(System.currentTimeMillis());
            e.printStackTrace(writer);
        } catch (Exception fileError) {
            Log.e(TAG, "log file", fileError);
        }
    }
}
