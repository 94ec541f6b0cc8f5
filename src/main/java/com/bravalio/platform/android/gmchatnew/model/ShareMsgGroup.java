/*
 * Holds one share type: its type string, a ShareMessage of group-wide settings, and the list of
 * ShareMessage cards. The accessors neither check nor copy, so getResList returns the very list
 * that was stored.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;

import java.util.List;

/**
 * The share cards of one message type: the group's defaults and the cards by id.
 */
public class ShareMsgGroup {
    private String type;
    private ShareMessage groupConfig;
    private List<ShareMessage> resList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ShareMessage getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(ShareMessage groupConfig) {
        this.groupConfig = groupConfig;
    }

    public List<ShareMessage> getResList() {
        return resList;
    }

    public void setResList(List<ShareMessage> resList) {
        this.resList = resList;
    }
}
