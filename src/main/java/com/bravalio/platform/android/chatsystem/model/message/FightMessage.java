package com.bravalio.platform.android.chatsystem.model.message;

/**
 * 战报: a plain banner with background, title and body.
 */
public class FightMessage extends TextBanner {
}
