/*
 * Holds one share card: a numeric id plus the text and image strings used to draw it.
 * parseShareMsg fills only id and title from server JSON, and the other fields are set through
 * setters. The copy constructor copies every field from another card.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

/**
 * A share card: the id the server sends, and what the share config draws it with.
 */
public class ShareMessage {
    private long id;
    private String content;
    private String title;
    private String desc;
    private String icon;
    private String iconBg;
    private String bannerBg;

    public ShareMessage() {
    }

    /**
     * Copies field by field; strings are immutable, so the copy shares nothing changeable with
     * other. A null other throws NullPointerException.
     */
    public ShareMessage(ShareMessage other) {
        id = other.id;
        content = other.content;
        title = other.title;
        desc = other.desc;
        icon = other.icon;
        iconBg = other.iconBg;
        bannerBg = other.bannerBg;
    }

    /**
     * The server's share_message {id, title?}; null when it is missing or has no id.
     */
    public static ShareMessage parseShareMsg(JSONObject shareMsgJson) {
        try {
            ShareMessage shareMessage = new ShareMessage();
            // getLong throws when id is missing or not a number, and the catch then returns null;
            // a null shareMsgJson also ends up there.
            shareMessage.setId(shareMsgJson.getLong("id"));
            // optString gives an empty string when title is missing.
            shareMessage.setTitle(shareMsgJson.optString("title"));
            return shareMessage;
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconBg() {
        return iconBg;
    }

    public void setIconBg(String iconBg) {
        this.iconBg = iconBg;
    }

    public String getBannerBg() {
        return bannerBg;
    }

    public void setBannerBg(String bannerBg) {
        this.bannerBg = bannerBg;
    }
}
