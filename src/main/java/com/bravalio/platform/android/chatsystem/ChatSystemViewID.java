/*
 * Integer view ids for the chat's tab, content and input containers and for parts of each message;
 * the values are not sequential, so a new id must be checked against all of them.
 */
package com.bravalio.platform.android.chatsystem;

public class ChatSystemViewID {
    public static final int CS_CHANNEL_TAB_LAYOUT_ID = 1;
    public static final int CS_CHAT_CONTENT_LAYOUT_ID = 2;
    public static final int CS_CHAT_INPUT_LAYOUT_ID = 3;


    public static final int CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID = 4;
    public static final int CS_CHAT_MESSAGE_BUBBLE_ID = 5;
    public static final int CS_CHAT_MESSAGE_TIME_ID = 6;
    public static final int CS_CHAT_MESSAGE_BUBBLE_LAYOUT_ID = 8;

    /**
     * 17 and 9 sit out of numeric order, and 7 and 10 to 15 are unused here.
     */
    public static final int CS_CHAT_MESSAGE_TRANSLATE_BUTTON = 17; // 翻译icon
    public static final int CS_CHAT_MESSAGE_SEND_STATUS_ID = 9; // 发送状态 fail pending

    public static final int CS_CHANNEL_UNREAD_TOP = 18;

    public static final int CS_CHAT_CHANNEL_TIP_VIEW = 16; // 未读时候的tips
}
