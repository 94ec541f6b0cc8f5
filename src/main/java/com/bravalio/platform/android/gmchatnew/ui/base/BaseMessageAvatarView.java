package com.bravalio.platform.android.gmchatnew.ui.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The avatar slot of a message row; each game's look fills it.
 */
public abstract class BaseMessageAvatarView extends FrameLayout {
    public BaseMessageAvatarView(Context context) {
        super(context);
    }

    /** Puts the avatar on the player's side (right) or the GM's (left). */
    public abstract void setAvatarViewPosition(boolean fromUser);

    /** Shows the player's or the GM's avatar. */
    public abstract void setAvatarViewData(boolean fromUser);
}
