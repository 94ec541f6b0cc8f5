package com.bravalio.platform.android.chatsystem.model.message;

/**
 * 单title横幅: a plain banner with background, title and body.
 */
public class SingleTitleBanner extends TextBanner {
}
