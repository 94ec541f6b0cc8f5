/*
 * A text view that uses the bundled everlegion font, with all padding and font padding removed so
 * the text sits flush with its bounds. The font asset is read through Constant.activity, so that
 * field must be set before any instance is built.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;

public class ChatTextView extends AppCompatTextView {

    public ChatTextView(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"), Typeface.NORMAL);
        setPadding(0, 0, 0, 0);
        setIncludeFontPadding(false);
    }
}
