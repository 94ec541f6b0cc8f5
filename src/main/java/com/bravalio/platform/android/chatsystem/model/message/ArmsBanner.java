package com.bravalio.platform.android.chatsystem.model.message;

/**
 * 稀有兵种分享: a plain banner with background, title and body.
 */
public class ArmsBanner extends TextBanner {
}
