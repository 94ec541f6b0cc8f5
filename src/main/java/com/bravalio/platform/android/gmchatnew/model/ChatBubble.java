/*
 * Holds a chat bubble's look: an image, text and name colors stored as parsed color ints, and the
 * ref colors plus trl color kept as strings. A bubble comes either from the three-argument
 * constructor, which marks it local, or from parseFromJSON, which reads a config object through
 * the setters. Fields neither route sets keep their initializers, so the ref colors start at their
 * defaults while trlColor stays null unless parsed.
 */
package com.bravalio.platform.android.gmchatnew.model;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

public class ChatBubble {
    private static String DEFAULT_REF_COLOR = "#3c3c3c";
    private static String DEFAULT_REF_NAME_COLOR = "#000bb0";
    private static String DEFAULT_REF_BG_COLOR = "#1E000000";
    private static String DEFAULT_REF_DEC_COLOR = "#33000000";
    private static String DEFAULT_TRL_COLOR = "#FF492a23";

    private String refColor = DEFAULT_REF_COLOR;
    private String refNameColor = DEFAULT_REF_NAME_COLOR;
    private String refBgColor = DEFAULT_REF_BG_COLOR;
    private String refDecColor = DEFAULT_REF_DEC_COLOR;
    /**
     * Unlike the ref colors this has no initializer: only parseFromJSON supplies
     * DEFAULT_TRL_COLOR, so bubbles from either constructor return null here.
     */
    private String trlColor;
    private int bubbleId;
    private String bubbleImg;
    private int textColor;
    private int nameColor;
    private Boolean isLocal = false;
    private String edgePadding;

    public ChatBubble() {
    }

    /**
     * Colors arrive already as ints, so Color.parseColor is skipped; the ref colors keep their
     * defaults.
     */
    public ChatBubble(String bubble, int nameColor, int textColor) {
        this.bubbleImg = bubble;
        this.isLocal = true;
        this.textColor = textColor;
        this.nameColor = nameColor;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public String getBubbleImg() {
        return bubbleImg;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Stores the parsed int, not the string, so the string must be in a form Color.parseColor
     * accepts.
     */
    public void setTextColor(String textColor) {
        this.textColor = Color.parseColor(textColor);
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = Color.parseColor(nameColor);
    }

    public String getEdgePadding() {
        return edgePadding;
    }

    public void setEdgePadding(String edgePadding) {
        this.edgePadding = edgePadding;
    }

    public Boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public String getRefColor() {
        return refColor;
    }

    public void setRefColor(String refColor) {
        this.refColor = refColor;
    }

    public String getRefNameColor() {
        return refNameColor;
    }

    public void setRefNameColor(String refNameColor) {
        this.refNameColor = refNameColor;
    }

    public String getRefBgColor() {
        return refBgColor;
    }

    public void setRefBgColor(String refBgColor) {
        this.refBgColor = refBgColor;
    }

    public String getRefDecColor() {
        return refDecColor;
    }

    public void setRefDecColor(String refDecColor) {
        this.refDecColor = refDecColor;
    }

    public String getTrlColor() {
        return trlColor;
    }

    public void setTrlColor(String trlColor) {
        this.trlColor = trlColor;
    }

    public void setBubbleImg(String bubbleImg) {
        this.bubbleImg = bubbleImg;
    }

    public static ChatBubble parseFromJSON(JSONObject bubbleConfig) {
        ChatBubble chatBubble = new ChatBubble();
        // An empty or missing bubble_img leaves bubbleImg null rather than storing an empty
        // string.
        String url = bubbleConfig.optString("bubble_img", "");
        if (!TextUtils.isEmpty(url)) {
            chatBubble.setBubbleImg(url);
        }
        chatBubble.setTextColor(bubbleConfig.optString("text_color", ""));
        chatBubble.setNameColor(bubbleConfig.optString("name_color", ""));
        // A missing is_local key reads as 1 and so counts as local; any other number makes the
        // bubble non-local.
        chatBubble.setIsLocal(bubbleConfig.optInt("is_local", 1) == 1);
        // The default is used only when the key is absent; a present value is stored as given,
        // unchecked.
        chatBubble.setRefColor(bubbleConfig.optString("ref_color", DEFAULT_REF_COLOR));
        chatBubble.setRefNameColor(bubbleConfig.optString("ref_name_color", DEFAULT_REF_NAME_COLOR));
        chatBubble.setRefBgColor(bubbleConfig.optString("ref_bg_color", DEFAULT_REF_BG_COLOR));
        chatBubble.setRefDecColor(bubbleConfig.optString("ref_dec_color", DEFAULT_REF_DEC_COLOR));
        chatBubble.setTrlColor(bubbleConfig.optString("trl_color", DEFAULT_TRL_COLOR));
        return chatBubble;
    }
}
