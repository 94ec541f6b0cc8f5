/*
 * Shows a SingleTitleBanner with the shared CSMessageTextBanner card; setSingleTitleBanner just
 * forwards to setBanner, so null hides the view.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;

import com.bravalio.platform.android.chatsystem.model.message.SingleTitleBanner;

/**
 * 单title横幅.
 */
public class CSMessageSingleTitleBanner extends CSMessageTextBanner {

    public CSMessageSingleTitleBanner(Context context) {
        super(context);
    }

    public void setSingleTitleBanner(SingleTitleBanner banner) {
        setBanner(banner);
    }
}
