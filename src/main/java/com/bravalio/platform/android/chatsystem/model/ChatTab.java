package com.bravalio.platform.android.chatsystem.model;

import org.json.JSONObject;

/**
 * One tab of the tab bar. A fixed tab always shows its channel; the changeable (personal) tab
 * shows whichever private channel is open.
 */
public class ChatTab {
    private int channelId;
    private String tabName = "";
    private int tabType;            // 非0时，同类型渠道切换到该tab
    private boolean changeable;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabType() {
        return tabType;
    }

    public boolean isChangeable() {
        return changeable;
    }

    /**
     * Returns null for a missing entry or one without channel_id.
     */
    public static ChatTab parseFromJSON(JSONObject object) {
        if (object == null || !object.has("channel_id")) {
            return null;
        }
        ChatTab tab = new ChatTab();
        tab.channelId = object.optInt("channel_id");
        tab.tabName = object.optString("tab_name", "");
        tab.tabType = object.optInt("tab_type", 0);
        tab.changeable = object.optInt("changeable", 0) == 1;
        return tab;
    }
}
