package com.bravalio.platform.android.gmchatnew.ui.message;

/**
 * View ids passed to setId. RelativeLayout rules such as RIGHT_OF find siblings by these ids, so
 * the values must stay distinct.
 */
public class ChatSystemViewID {

    // belows are for msg recycler view item from left to right.
    public static final int CS_CHAT_MESSAGE_TIME_ID = 1;
    public static final int CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID = 2;
    public static final int CS_CHAT_MESSAGE_BUBBLE_LAYOUT_ID = 3;
    public static final int CS_CHAT_MESSAGE_BUBBLE_ID = 4;
    public static final int CS_CHAT_MESSAGE_TRANSLATE_BUTTON = 5;
    public static final int CS_CHAT_MESSAGE_SEND_STATUS_ID = 6;

    public static final int CS_CHAT_MESSAGE_TITLE_ID = 7;


    // belows are big view of chat system.
    public static final int TITLE_LAYOUT_ID = 8;
    public static final int NOTICE_VIEW_ID = 9;
    public static final int MSG_RECYCLER_VIEW_LAYOUT_ID = 10;
    public static final int SEARCH_RESULT_LIST_VIEW_LAYOUT_ID = 11;
    public static final int INPUT_LAYOUT_ID = 12;
}
