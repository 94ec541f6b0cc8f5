/*
 * Hides or shows the soft keyboard through the InputMethodManager of Constant.activity, which must
 * be set before either call.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravalio.platform.android.Constant;

public class KeyboardUtils {


    /**
     * Uses the decor view's token so it works whichever view has focus; HIDE_NOT_ALWAYS leaves a
     * keyboard opened with SHOW_FORCED in place.
     */
    public static void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) Constant.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(Constant.activity.getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) Constant.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
