package com.bravalio.platform.android.chatsystem.model.message;

/**
 * buff明星宣传: a plain banner with background, title and body.
 */
public class BuffStarBanner extends TextBanner {
}
