/*
 * Measures the soft keyboard's height with an invisible popup window and publishes it to
 * MsgListViewModel.keyboardHeight. The popup is zero pixels wide and as tall as the screen, and
 * its resize soft-input mode makes its visible frame shrink when the keyboard opens. On each
 * layout pass the listener subtracts that frame's height from the display height. When the result
 * differs from the last one, it goes to fireKeyboardEvent, which passes it on only while the chat
 * UI is shown.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

public class KeyboardHeightProvider extends PopupWindow {
    /**
     * Starts at -1 so the first measured height, even 0, is always reported.
     */
    private int oldKeyboardHeight = -1;
    private static int maxHeight;

    private Context mContext;

    public KeyboardHeightProvider(final Context context, final WindowManager windowManager, final View parentView) {
        super(context);
        this.mContext = context;

        final LinearLayout popupView = new LinearLayout(context);
        popupView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics dm = new DisplayMetrics();
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(dm);
                int screenHeight = dm.heightPixels;
                Rect rect = new Rect();
                popupView.getWindowVisibleDisplayFrame(rect);
                int viewHeight = rect.bottom - rect.top;
                // For example, a 2000-pixel display with a visible frame from top 0 to bottom 1200
                // gives 800.
                int keyboardHeight = screenHeight - viewHeight;
                XinydUtils.logD("keyboard, maxHeight:" + maxHeight + ",keyboardHeight: " + keyboardHeight + ",viewHeight:" + viewHeight);
                if (keyboardHeight == oldKeyboardHeight) {
                    XinydUtils.logD("keyboardHeight = oldKeyboardHeight,return " );
                    return;
                }
                // Stored even when fireKeyboardEvent drops the value because chat is hidden, so
                // that height is not sent again until it changes.
                oldKeyboardHeight = keyboardHeight;
                fireKeyboardEvent(keyboardHeight, viewHeight);

            }
        });

        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps the popup and its red background from covering anything, while the full
        // height lets its frame span the screen.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.RED));
        // showAtLocation needs the parent's window token; posting runs it once the parent is
        // attached, and a failure is only printed.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    KeyboardHeightProvider.this.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void fireKeyboardEvent(int heightPx, int viewHeight) {
        if (GMChatSystem.getInstance().isShown()) {
            MsgListViewModel.keyboardHeight.setValue(heightPx);
        }
    }
}
