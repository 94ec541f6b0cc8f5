package com.bravalio.platform.android.chatsystem.model.message;

/**
 * 投票横幅: a plain banner with background, title and body.
 */
public class VoteBanner extends TextBanner {
}
