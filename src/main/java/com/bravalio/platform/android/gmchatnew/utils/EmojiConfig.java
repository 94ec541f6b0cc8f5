/*
 * Keeps a process-wide emoji registry in static fields: a map from emoji id to image path, an
 * ordered list of group ids, a map from group id to group, and the id of the selected group.
 * initEmojiConfig fills the registry from a JSON array through addEmojiGroup. getEmojiUrl turns an
 * id into a full address, and the group getters and changeCurGroup drive the selection. Entries
 * leave only through clear, which empties everything so a fresh initEmojiConfig can run.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiConfig {

    /**
     * Emoji ids from every group share this one map, so an id repeated in a later group replaces
     * the earlier image path.
     */
    private static HashMap<Integer, String> emojiMap = new HashMap<>();
    private static ArrayList<Integer> groupList = new ArrayList<>();
    private static HashMap<Integer, EmojiGroup> groupMap = new HashMap<>();
    /**
     * -1 means no group is chosen yet; getCurGroup then picks the first registered one.
     */
    private static int curGroupId = -1;

    /**
     * A group whose id is already registered replaces the stored group but keeps its original
     * place in groupList.
     */
    public static void addEmojiGroup(HashMap<Integer, String> eMap, EmojiGroup eGroup) {
        emojiMap.putAll(eMap);
        groupMap.put(eGroup.getID(), eGroup);
        if (!groupList.contains(eGroup.getID())) {
            groupList.add(eGroup.getID());
        }
    }

    /**
     * Unknown ids give an empty string, not null; known ids get the resource base prepended, so
     * base B and path "e/12.png" give B + "e/12.png".
     */
    public static String getEmojiUrl(int id) {
        String url = emojiMap.get(id);
        if (url == null) {
            return "";
        }
        return ChatResources.getResURL() + url;
    }

    /**
     * The first call after registration or clear selects group 0 lazily; with no group registered
     * it returns null.
     */
    public static EmojiGroup getCurGroup() {
        if (curGroupId < 0 && groupList.size() > 0) {
            curGroupId = getEmojiGroupAt(0).getID();
        }
        return groupMap.get(curGroupId);
    }
    public static void changeCurGroupAt(int index) {
        if (index >= 0 && index < groupList.size()) {
            changeCurGroup(groupList.get(index));
        }
    }

    /**
     * Selecting the current id again does nothing; any other id posts message 2 on the default
     * EventBus, even when the id is not in groupList and the selection stays as it was.
     */
    public static void changeCurGroup(int id) {
        if (curGroupId == id) {
            return;
        }
        if (groupList.contains(id)) {
            curGroupId = id;
        }
        EventBus.getDefault().postMessage(2, null);
    }

    /**
     * Returns the live list, not a copy, so callers that modify it change the registry.
     */
    public static ArrayList<Integer> getEmojiGroups() {
        return groupList;
    }

    public static int getGroupNum() {
        return groupList.size();
    }

    public static EmojiGroup getEmojiGroupAt(int index) {
        return groupMap.get(groupList.get(index));
    }

    public static void setDefaultEmojis(JSONObject object) {
    }

    /**
     * Null in gives null out; entries that are not numbers become 0, so [3, "x", 5] yields [3, 0,
     * 5].
     */
    public static ArrayList<Integer> getDefaultListFromJSON(JSONArray emojiArray) {
        if (emojiArray == null) return null;
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < emojiArray.length(); ++i) {
            list.add(emojiArray.optInt(i));
        }
        return list;
    }

    public static EmojiGroup findEmojiGroupById(int id) {
        return groupMap.get(id);
    }

    public static void initEmojiConfig(JSONArray emojis) {
        if (emojis == null) {
            return;
        }

        try {
            for (int i = 0; i < emojis.length(); ++i) {
                // getJSONObject throws JSONException when an entry, here or for an emoji below, is
                // not an object; that ends the whole loop and groups added before it stay
                // registered.
                JSONObject emojiGroup = emojis.getJSONObject(i);

                ArrayList<Integer> curList = new ArrayList<>();
                HashMap<Integer, String> emojiMap = new HashMap<>();

                // A group without an emoji list is registered empty.
                JSONArray emojiArray = emojiGroup.optJSONArray("emojis");
                for (int v = 0; emojiArray != null && v < emojiArray.length(); ++v) {
                    JSONObject emoji = emojiArray.getJSONObject(v);
                    // Missing emoji ids, like missing group ids below, default to -1.
                    int curId = emoji.optInt("id", -1);
                    curList.add(curId);
                    emojiMap.put(curId, emoji.optString("img"));
                }
                EmojiGroup group = new EmojiGroup(emojiGroup.optInt("id", -1), curList);
                group.setIcon(emojiGroup.optString("icon"));
                EmojiConfig.addEmojiGroup(emojiMap, group);
                // Set once per parsed group, so an array with no groups leaves the flag untouched.
                MsgListViewModel.showEmojiBtn.setValue(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        emojiMap.clear();
        groupMap.clear();
        groupList.clear();
        curGroupId = -1;
    }
}
