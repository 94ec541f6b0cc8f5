package com.bravalio.platform.android.chatsystem.utils;

import com.bravalio.platform.android.chatsystem.model.ChatResources;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's emojis: the groups from setChatResources and the default ones from
 * setDefaultEmojis.
 */
public class EmojiConfig {
    private static ArrayList<Integer> defaultEmojis = new ArrayList<>();
    private static LinkedHashMap<Integer, String> emojiMap = new LinkedHashMap<>();

    /**
     * {default_emojis: [emoji id]}; a missing list leaves none.
     */
    public static void setDefaultEmojis(JSONObject object) {
        defaultEmojis.clear();
        JSONArray array = object.optJSONArray("default_emojis");
        for (int i = 0; array != null && i < array.length(); i++) {
            defaultEmojis.add(array.optInt(i));
        }
    }

    /**
     * [{id, icon, emojis: [{id, img}]}], the img under ResURL; a missing list leaves none.
     */
    public static void setEmojiGroups(JSONArray groups) {
        emojiMap.clear();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray emojis = groups.optJSONObject(i) == null ? null : groups.optJSONObject(i).optJSONArray("emojis");
            for (int j = 0; emojis != null && j < emojis.length(); j++) {
                JSONObject emoji = emojis.optJSONObject(j);
                if (emoji != null) {
                    emojiMap.put(emoji.optInt("id", -1), emoji.optString("img"));
                }
            }
        }
    }

    /**
     * "" for an unknown id.
     */
    public static String getEmojiUrl(int id) {
        String img = emojiMap.get(id);
        return img == null ? "" : ChatResources.getResURL() + img;
    }

    /**
     * What the emoji panel offers: the default emojis first, then the groups' in their order.
     */
    public static ArrayList<Integer> getPanelEmojis() {
        ArrayList<Integer> emojis = new ArrayList<>(defaultEmojis);
        for (int id : emojiMap.keySet()) {
            if (!emojis.contains(id)) {
                emojis.add(id);
            }
        }
        return emojis;
    }

    public static void clear() {
        defaultEmojis.clear();
    }
}
