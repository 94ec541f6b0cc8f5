/*
 * A plain TextView built in code with a fixed colour and a text size given in design units,
 * converted to pixels through ChatSystemUtils.ui2px.
 */
package com.bravalio.platform.android.gmchatnew.ui.common;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class ChatTextView extends TextView {
    public ChatTextView(Context context, int size, int color) {
        super(context);
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(size));
    }
}
