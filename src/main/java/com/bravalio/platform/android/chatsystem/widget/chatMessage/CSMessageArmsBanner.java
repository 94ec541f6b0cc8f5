/*
 * Shows an ArmsBanner using the shared CSMessageTextBanner card; setArmsBanner only forwards to
 * setBanner, so null hides it.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;

import com.bravalio.platform.android.chatsystem.model.message.ArmsBanner;

/**
 * 稀有兵种分享.
 */
public class CSMessageArmsBanner extends CSMessageTextBanner {

    public CSMessageArmsBanner(Context context) {
        super(context);
    }

    public void setArmsBanner(ArmsBanner banner) {
        setBanner(banner);
    }
}
