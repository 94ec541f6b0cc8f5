package com.bravalio.platform.android.chatsystem.model;

import com.bravalio.platform.android.chatsystem.model.resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.utils.EmojiConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where the player chat's remote pictures live, its bubbles by id and its emoji groups, from
 * setChatResources.
 */
public class ChatResources {
    private static String resURL = "";
    private static String avatarResURL = "";
    private static HashMap<Integer, ChatBubble> bubbleMap = new HashMap<>();

    public static String getResURL() {
        return resURL;
    }

    public static String getAvatarResURL() {
        return avatarResURL;
    }

    /**
     * Null when the id has no bubble, so the message is drawn with the default one.
     */
    public static ChatBubble getChatBubble(int bubbleId) {
        return bubbleMap.get(bubbleId);
    }

    /**
     * {res_url, avatar_res_url, bubbles: [{bubble_id, bubble_img, is_local, text_color, ...}],
     * emoji_groups}. A null argument keeps everything; the bubble table and the emojis are replaced
     * as a whole.
     */
    public static void setChatResources(JSONObject object) {
        if (object == null) {
            return;
        }
        resURL = object.optString("res_url", "");
        avatarResURL = object.optString("avatar_res_url", "");

        HashMap<Integer, ChatBubble> bubbles = new HashMap<>();
        JSONArray bubbleArray = object.optJSONArray("bubbles");
        if (bubbleArray != null) {
            for (int i = 0; i < bubbleArray.length(); i++) {
                JSONObject bubbleJSON = bubbleArray.optJSONObject(i);
                if (bubbleJSON != null) {
                    ChatBubble bubble = ChatBubble.parseFromJSON(bubbleJSON);
                    bubbles.put(bubble.getBubbleId(), bubble);
                }
            }
        }
        bubbleMap = bubbles;
        EmojiConfig.setEmojiGroups(object.optJSONArray("emoji_groups"));
    }
}
