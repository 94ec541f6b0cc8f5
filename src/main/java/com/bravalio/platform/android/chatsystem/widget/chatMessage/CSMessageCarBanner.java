/*
 * Shows a CarBanner with the shared CSMessageTextBanner card; setCarBanner just forwards to
 * setBanner, so null hides the view.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;

import com.bravalio.platform.android.chatsystem.model.message.CarBanner;

/**
 * 宝车分享.
 */
public class CSMessageCarBanner extends CSMessageTextBanner {

    public CSMessageCarBanner(Context context) {
        super(context);
    }

    public void setCarBanner(CarBanner banner) {
        setBanner(banner);
    }
}
