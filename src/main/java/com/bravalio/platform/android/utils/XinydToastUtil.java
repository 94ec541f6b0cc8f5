package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.widget.Toast;

public class XinydToastUtil {
    /** Safe from any thread: the toast is shown on the UI thread. */
    public static void showMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
