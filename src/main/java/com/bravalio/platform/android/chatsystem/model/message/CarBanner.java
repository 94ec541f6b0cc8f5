package com.bravalio.platform.android.chatsystem.model.message;

/**
 * 宝车分享: a plain banner with background, title and body.
 */
public class CarBanner extends TextBanner {
}
