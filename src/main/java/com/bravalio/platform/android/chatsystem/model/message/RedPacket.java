package com.bravalio.platform.android.chatsystem.model.message;

import org.json.JSONObject;

/**
 * A red packet message: its text and the icons of the packet before and after it is opened.
 */
public class RedPacket {
    private int isClicked;          // 1: 已领取
    private String content = "";
    private String openIcon = "";
    private String unOpenIcon = "";

    public int getIsClicked() {
        return isClicked;
    }

    public void setIsClicked(int isClicked) {
        this.isClicked = isClicked;
    }

    public String getContent() {
        return content;
    }

    public String getOpenIcon() {
        return openIcon;
    }

    public String getUnOpenIcon() {
        return unOpenIcon;
    }

    /**
     * {is_clicked, content, open_icon, unopen_icon}; null gives null.
     */
    public static RedPacket parseFromJSON(JSONObject object) {
        if (object == null) {
            return null;
        }
        RedPacket redPacket = new RedPacket();
        redPacket.isClicked = object.optInt("is_clicked", 0);
        redPacket.content = object.optString("content", "");
        redPacket.openIcon = object.optString("open_icon", "");
        redPacket.unOpenIcon = object.optString("unopen_icon", "");
        return redPacket;
    }
}
