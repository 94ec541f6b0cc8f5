package com.bravalio.platform.android.forum.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Backgrounds that show only while their view is pressed or selected. */
public class BackgroundDrawable {
    public static Drawable getSelector(Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, selected);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        return selector;
    }
}
