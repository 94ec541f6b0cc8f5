/*
 * Shows a BuffStarBanner with the shared CSMessageTextBanner card; setBuffStarBanner just forwards
 * to setBanner, so null hides the view.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;

import com.bravalio.platform.android.chatsystem.model.message.BuffStarBanner;

/**
 * buff明星宣传.
 */
public class CSMessageBuffStarBanner extends CSMessageTextBanner {

    public CSMessageBuffStarBanner(Context context) {
        super(context);
    }

    public void setBuffStarBanner(BuffStarBanner banner) {
        setBanner(banner);
    }
}
