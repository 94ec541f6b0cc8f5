package com.bravalio.platform.android;

import android.app.Activity;

/**
 * What the game hands the SDK when it starts it (Xinyd.init) and what the chats learn of the
 * player later. Read by every part of the plug-in.
 */
public class Constant {
    public static Activity activity;
    public static int gameID;
    /** xx_YY, as the ChatTranslation tables key it; never null. */
    public static String language = "en_EN";
    /** The platform's API address, ending with "/". */
    public static String platformURL;
    public static XinydUser currentUser;
    /** Numeric, as the game gives it in setGMChatParams. */
    public static String currentPlayerID;
    public static String playerName;
    public static String displayPlayerID;
}
