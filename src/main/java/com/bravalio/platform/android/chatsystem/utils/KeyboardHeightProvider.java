/*
 * Measures the keyboard with a popup window instead of the activity's own layout. The constructor
 * attaches a global layout listener to the popup's content and sets the popup to resize with the
 * input method. It then shows the popup once parentView has a window. Each later layout pass
 * recomputes the height and, only when it changed, updates ChatSystemStatus, ChatViewManager, the
 * event bus and the listener, in that order.
 */
package com.bravalio.platform.android.chatsystem.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.ChatViewManager;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;

/**
 * Keyboard height before Android R: a zero-wide popup as tall as the screen resizes with the
 * keyboard, and the screen height less its visible frame is the keyboard. Each change resizes the
 * chat view (ChatViewManager.setVisibleHeight), is recorded and posted as event 3, then goes to
 * the listener when there is one.
 */
public class KeyboardHeightProvider extends PopupWindow {

    public interface OnKeyboardChangedListener {
        void onKeyboardOpen(int height);

        void onKeyboardClosed();
    }

    /**
     * Starts at -1, below any measured height, so the first layout pass is always reported, even a
     * closed keyboard at 0.
     */
    private int lastHeight = -1;

    public KeyboardHeightProvider(Activity activity, final WindowManager windowManager, final View parentView, final OnKeyboardChangedListener listener) {
        super(activity);
        final View popupView = new FrameLayout(activity);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                Rect frame = new Rect();
                popupView.getWindowVisibleDisplayFrame(frame);
                // Example: heightPixels 2400 and frame.bottom 1500 give 900. A frame reaching
                // below heightPixels gives a negative difference, which is clamped to 0 and
                // treated as closed.
                int height = Math.max(0, metrics.heightPixels - frame.bottom);
                // Layout passes repeat at an unchanged height; this check keeps each of them from
                // resizing the chat and posting the event again.
                if (height == lastHeight) {
                    return;
                }
                lastHeight = height;
                ChatSystemStatus.setKeyboardHeight(height);
                ChatViewManager.setVisibleHeight(frame.bottom);
                EventBus.getDefault().postMessage(3, null);
                if (listener != null) {
                    if (height > 0) {
                        listener.onKeyboardOpen(height);
                    } else {
                        listener.onKeyboardClosed();
                    }
                }
            }
        });
        setContentView(popupView);
        // Both modes let the popup's window resize for the keyboard; without them its visible
        // frame would not follow the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps the popup from covering anything, while full height lets its visible
        // frame span the screen.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // showAtLocation needs a window token, so the show is posted until after parentView is
        // attached; if there is still no token then, the popup is never shown and no height is
        // ever reported.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (parentView.getWindowToken() != null) {
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }
}
