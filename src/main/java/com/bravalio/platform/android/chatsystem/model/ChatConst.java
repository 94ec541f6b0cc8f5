/*
 * Holds the current player's chat profile as process-wide static state. setChatConst reads one
 * JSON object into the avatar, VIP level, bubble, alliance fields, auto-translate flag, keyboard
 * level and font size level, then fills the two lookup sets of quotable message types and
 * non-quotable channels, and finally starts the keyboard listener. Other chat code reads these
 * values through the static getters, so they reflect whatever the latest setChatConst call stored.
 * Missing keys fall back to defaults such as -1 for ids and empty strings for names. An exception
 * thrown inside the main try is logged and skips the remaining steps of that call.
 */
package com.bravalio.platform.android.chatsystem.model;

import android.util.Log;

import com.bravalio.platform.android.chatsystem.ChatSystem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatConst {
    private static int vipLevel;
    private static int bubbleId;
    private static int allianceId;
    private static int allianceBubbleId;
    private static int allianceChannelId;
    private static int allianceJob;

    private static String allianceName;
    private static String allianceShortName;
    private static String allianceIcon;
    private static String allianceBg;
    private static ChatAvatar chatAvatar;
    /**
     * Used as a set: only the keys matter, and every value stored is 1.
     */
    private static HashMap<Integer, Integer> refChatTypeMap = new HashMap<>();     // 允许引用的消息类型
    private static HashMap<Integer, Integer> noRefChatChannelType = new HashMap<>();  // 不允许被引用的聊天频道

    private static boolean autoTranslate;
    private static int keyboardApiLevel;
    /**
     * Index into fontSizeLevelArray; the default 2 selects 36.
     */
    private static int fontSizeLevel = 2;
    /**
     * Five sizes indexed by level 0 to 4; levels 0 and 1 both give 32.
     */
    public static int[] fontSizeLevelArray = {32,32,36,40,44};

    public static void setChatConst(JSONObject object) {
        // A null object leaves every previously stored value as it was.
        if (object == null) {
            return;
        }
        Log.e("setChatConst: Start", object.toString());
        try {
            chatAvatar = ChatAvatar.parseFromJSON(object);
            vipLevel = object.optInt("vip_level", 0);
            bubbleId = object.optInt("bubble_id", -1);
            allianceId = object.optInt("alliance_id", -1);
            allianceBubbleId = object.optInt("alliance_bubble_id", -1);
            allianceChannelId = object.optInt("alliance_channel_id", -1);
            allianceJob = object.optInt("alliance_job", 0);
            allianceName = object.optString("alliance_name", "");
            allianceShortName = object.optString("alliance_short_name", "");
            allianceIcon = object.optString("alliance_icon", "");
            allianceBg = object.optString("alliance_bg", "");
            // Only the integer 1 turns auto-translate on; 0, 2 or a missing key leave it off.
            autoTranslate = object.optInt("auto_translate", 0) == 1;

            keyboardApiLevel = object.optInt("keyboard_api_level", 0);
            // Stored without a range check; getFontSize needs it to be 0 to 4.
            fontSizeLevel = object.optInt("font_size_level", 2);

            // Each lookup set is filled by its own method with its own try and catch, so a missing
            // array key there does not skip the later steps.
            setRefChatTypes(object);

            setNoRefChatChannelType(object);

            // Runs after all fields are stored, passing the freshly read keyboard level.
            ChatSystem.initKeyboardListener(keyboardApiLevel);
            Log.e("setChatConst: ", chatAvatar.getAvatarId() + " " + chatAvatar.getAvatarName() + " " + vipLevel + "  " + chatAvatar.getAvatarImg() + " " + chatAvatar.getAvatarBox());

        } catch (Exception e) {
            Log.e("setChatConst: ", "Failed");
            e.printStackTrace();
        }
    }

    public static ChatAvatar getChatAvatar() {
        return chatAvatar;
    }

    public static int getAvatarId() {
        // Returns -1 when no profile has been loaded; ChatMessage.getAvatarId uses -2 for a
        // missing avatar, so the two never match by default.
        return chatAvatar == null ? -1 : chatAvatar.getAvatarId();
    }

    public static String getAvatarName() {
        return chatAvatar == null ? "" : chatAvatar.getAvatarName();
    }

    public static int getVipLevel() {
        return vipLevel;
    }

    public static String getAvatarImg() {
        return chatAvatar == null ? "" : chatAvatar.getAvatarImg();
    }

    public static int getAllianceId(){
        return allianceId;
    }

    public static int getBubbleId() {
        return bubbleId;
    }
    public static int getAllianceBubbleId() {
        return allianceBubbleId;
    }

    public static int getAllianceChannelId() {
        return allianceChannelId;
    }
    public static String getAllianceName() {
        return allianceName;
    }
    public static String getAllianceShortName() {
        return allianceShortName;
    }
    public static String getAllianceIcon() {
        return allianceIcon;
    }
    public static String getAllianceBg() {
        return allianceBg;
    }

    public static int getAllianceJob() {
        return allianceJob;
    }

    public static void setRefChatTypes(JSONObject object) {
        try {
            // getJSONArray throws when the key is missing or is not an array, and the catch then
            // leaves the previous set untouched.
            JSONArray typeArray = object.getJSONArray("ref_chat_types");
            // An empty array also keeps the previous entries, because the set is cleared only when
            // new types arrive; for example [3, 5] replaces the set with {3, 5}.
            if (typeArray != null && typeArray.length() > 0) {
                refChatTypeMap.clear();
                for (int i = 0; i < typeArray.length(); i++) {
                    int type = typeArray.getInt(i);
                    refChatTypeMap.put(type, 1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setNoRefChatChannelType(JSONObject object){
        try {
            JSONArray channelArray = object.getJSONArray("no_ref_chat_channels");
            if (channelArray.length() > 0) {
                noRefChatChannelType.clear();
                for (int i=0; i<channelArray.length(); i++) {
                    int type = channelArray.getInt(i);
                    noRefChatChannelType.put(type, 1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only for types listed in the last non-empty ref_chat_types array.
     */
    public static boolean isRefType(int type) {
        return refChatTypeMap.containsKey(type);
    }

    public static boolean isNoRefChannel(int type) {
        return noRefChatChannelType.containsKey(type);
    }

    public static boolean isAutoTranslate() {
        return autoTranslate;
    }

    public static int getFontSize() {
        // Looks up the size for the stored level, for example level 3 gives 40; a level outside 0
        // to 4 throws ArrayIndexOutOfBoundsException.
        return fontSizeLevelArray[fontSizeLevel];
    }

    public static int getFontSizeLevel() {
        return fontSizeLevel;
    }
    public static void setFontSizeLevel(int level) {
        // Stored without a range check; see getFontSize.
        fontSizeLevel = level;
    }
}
