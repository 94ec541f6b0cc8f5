package com.bravalio.platform.android.chatsystem.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's default emojis, from setDefaultEmojis.
 */
public class EmojiConfig {
    private static ArrayList<Integer> defaultEmojis = new ArrayList<>();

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

    public static void clear() {
        defaultEmojis.clear();
    }
}
