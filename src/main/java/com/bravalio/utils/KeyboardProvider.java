/*
 * Relays keyboard open and close events to a single height listener, reporting the keyboard height
 * on open and 0 on close. The constructor registers the relay, and setKeyboardHeightListener
 * supplies the receiver.
 */
package com.bravalio.utils;

import android.app.Activity;
import android.widget.PopupWindow;

import com.bravalio.platform.android.chatsystem.utils.KeyboardHeightProvider;
import com.bravalio.platform.android.chatsystem.utils.KeyboardHeightProviderApi30;

public class KeyboardProvider extends PopupWindow {
    private KeyboardHeightListener listener;

    public interface KeyboardHeightListener{
        void onKeyboardHeightChanged(int height);
    }

    /**
     * Returns this, so the call can be chained after the constructor or init.
     */
    public KeyboardProvider setKeyboardHeightListener(KeyboardHeightListener listener){
        this.listener = listener;
        return this;
    }

    public KeyboardProvider(Activity _activity){
        KeyboardHeightProviderApi30.addKeyboardListener(new KeyboardHeightProvider.OnKeyboardChangedListener() {
            @Override
            public void onKeyboardOpen(int keyboardHeight) {
                // The listener is called without a null check, so it must be set before the first
                // keyboard event arrives.
                listener.onKeyboardHeightChanged(keyboardHeight);
            }

            @Override
            public void onKeyboardClosed() {
                // Closing is reported through the same callback as opening, with height 0.
                listener.onKeyboardHeightChanged(0);
            }
        });
    }

    public KeyboardProvider init(){
        return this;
    }
}
