/*
 * Stores the resource and avatar base URLs from the chat config, and hands the emoji and
 * share-message groups to EmojiConfig and ShareMsgConfig. Null input changes nothing, and missing
 * URLs become "".
 */
package com.bravalio.platform.android.gmchatnew.utils;

import org.json.JSONObject;

public class ChatResources {

    private static String resURL;
    private static String avatarResURL;

    public static String getResURL() {
        return resURL;
    }


    public static String getAvatarResURL() {
        return avatarResURL;
    }
    
    public static void setChatResources(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }
        try {
            resURL = jsonObject.optString("res_url", "");
            avatarResURL = jsonObject.optString("avatar_res_url","");
            EmojiConfig.initEmojiConfig(jsonObject.optJSONArray("emoji_groups"));
            ShareMsgConfig.initShareMsgConfig(jsonObject.optJSONArray("share_msg_groups"));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
