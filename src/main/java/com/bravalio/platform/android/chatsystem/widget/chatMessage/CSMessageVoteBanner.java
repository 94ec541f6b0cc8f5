/*
 * Shows a VoteBanner with the shared CSMessageTextBanner card; setVoteBanner just forwards to
 * setBanner, so null hides the view.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;

import com.bravalio.platform.android.chatsystem.model.message.VoteBanner;

/**
 * 投票横幅.
 */
public class CSMessageVoteBanner extends CSMessageTextBanner {

    public CSMessageVoteBanner(Context context) {
        super(context);
    }

    public void setVoteBanner(VoteBanner banner) {
        setBanner(banner);
    }
}
