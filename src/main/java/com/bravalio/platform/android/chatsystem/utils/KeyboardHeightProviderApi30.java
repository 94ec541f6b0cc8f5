package com.bravalio.platform.android.chatsystem.utils;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;

/**
 * Keyboard height from Android R on, read from the window insets of the activity's decor view.
 * Every listener added hears each change.
 */
public class KeyboardHeightProviderApi30 {
    private static final ArrayList<KeyboardHeightProvider.OnKeyboardChangedListener> listeners = new ArrayList<>();
    private static int lastHeight = 0;

    /**
     * The insets are watched on the current activity's window, set again at each add, so a new
     * activity is heard too.
     */
    public static void addKeyboardListener(KeyboardHeightProvider.OnKeyboardChangedListener listener) {
        listeners.add(listener);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        Constant.activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                int height = insets.isVisible(WindowInsets.Type.ime()) ? insets.getInsets(WindowInsets.Type.ime()).bottom : 0;
                if (height != lastHeight) {
                    lastHeight = height;
                    for (KeyboardHeightProvider.OnKeyboardChangedListener listener : new ArrayList<>(listeners)) {
                        if (height > 0) {
                            listener.onKeyboardOpen(height);
                        } else {
                            listener.onKeyboardClosed();
                        }
                    }
                }
                return view.onApplyWindowInsets(insets);
            }
        });
    }
}
