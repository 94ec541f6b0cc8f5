/*
 * Keeps the channel tab bar's model: the parsed tabs, one changeable personal tab that can be
 * pointed at any channel, and the ids of fixed channels. setChatTabs rebuilds it all from JSON,
 * builds the default tab and its channel in ChatSystemStatus, pushes the tabs to the bound
 * CSChannelTabButtonLayout and moves the current channel when no tab holds it. ChatSystemStatus
 * calls changeTab on channel switches and checkTypingTab on typing changes. The view can bind
 * before or after tabs load, since both paths push the list.
 */
package com.bravalio.platform.android.chatsystem;

import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatTab;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.widget.channelTab.CSChannelTabButtonLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTabManager {
    private static ArrayList<ChatTab> chatTabs = new ArrayList<>();
    /**
     * When several parsed tabs are changeable, the last one wins.
     */
    private static ChatTab personalTab;
    private static ChatTab defaultTab;

    // 特殊渠道
    private static ArrayList<Integer> fixedList = new ArrayList<>();


    // bind view
    private static CSChannelTabButtonLayout tabView;

    public static ChatTab getDefaultTab() {
        return defaultTab;
    }

    public static void setChatTabs(JSONObject data) {
        // clear() also nulls defaultTab, so JSON without "tabs" leaves no tabs and no default tab.
        clear();

        JSONArray tabsJSON = data.optJSONArray("tabs");
        if (tabsJSON == null) {
            return;
        }

        ArrayList<ChatTab> tabs = new ArrayList<>();

        for (int i = 0; i < tabsJSON.length(); i++) {
            ChatTab tab = ChatTab.parseFromJSON(tabsJSON.optJSONObject(i));

            if (tab == null) {
                continue;
            }

            tabs.add(tab);

            if (tab.isChangeable()) {
                personalTab = tab;
                // A negative channel id is replaced by DEFAULT_PRIVATE_ID with an empty name.
                if (personalTab.getChannelId() < 0) {
                    personalTab.setChannelId(ChatSystemStatus.DEFAULT_PRIVATE_ID);
                    personalTab.setTabName("");
                }
            } else {
                fixedList.add(tab.getChannelId());
            }
        }

        chatTabs = tabs;
        setDefaultTab(data);

        if (tabView != null) {
            tabView.updateTabs(chatTabs);
        }

        // If the current channel is not on any tab, switch to the first fixed channel, or to the
        // personal tab if no fixed channel exists. With neither, the current channel stays.
        if (!fixedList.contains(ChatSystemStatus.getCurChannelId())
                && (personalTab == null || personalTab.getChannelId() != ChatSystemStatus.getCurChannelId())
                && (fixedList.size() > 0 || personalTab != null)

        ){
            // Example: fixed ids [2, 5], personal tab on 9, current 7, so the channel becomes 2.
            ChatSystemStatus.changeCurChannel(fixedList.size() > 0 ? fixedList.get(0): personalTab.getChannelId());
        }
    }

    public static void setDefaultTab(JSONObject data) {
        // A fresh tab each call; a missing "default_tab_name" gives an empty name.
        defaultTab = new ChatTab();
        defaultTab.setChannelId(ChatSystemStatus.DEFAULT_PRIVATE_ID);
        String defaultTabName = data.optString("default_tab_name", "");
        defaultTab.setTabName(defaultTabName);

        ChatSystemStatus.setDefaultChannel(defaultTab);
    }



    public static int getTabsNum() {
        return chatTabs.size();
    }

    public static void bindView(CSChannelTabButtonLayout tabLayout) {
        tabView = tabLayout;
        // With no tabs loaded yet, setChatTabs pushes them once they arrive.
        if (chatTabs.size() > 0) {
            tabView.updateTabs(chatTabs);
        }
    }

    /**
     * Example: a channel with tab type 3 renames and retargets the first tab of type 3 and stops
     * there; a type-0 channel 42 that isn't fixed only moves the personal tab's id to 42, keeping
     * its name.
     */
    public static void changeTab(int channelId) {
        ChatChannel targetChannel = ChatChannelUtils.getChatChannel(channelId);
        if (targetChannel != null
                && targetChannel.getTabType() != 0) {
            int tabType = targetChannel.getTabType();
            for (ChatTab tab: chatTabs) {
                if (tab.getTabType() == tabType) {
                    tab.setTabName(targetChannel.getChannelName());
                    tab.setChannelId(channelId);

                    if (tabView != null) {
                        tabView.changeTab();
                    }
                    return;
                }
            }
        }


        // 非预设渠道
        if (!fixedList.contains(channelId) && personalTab != null) {
            personalTab.setChannelId(channelId);
        }

        if (tabView != null) {
            tabView.changeTab();
        }

    }


    public static void checkTypingTab() {
        if (tabView != null) {
            tabView.changeTab();
        }
    }

    public static boolean isFixedTab(int channelId) {
        return fixedList.contains(channelId);
    }


    /**
     * Leaves tabView bound so a later setChatTabs updates it.
     */
    public static void clear() {
        chatTabs.clear();
        fixedList.clear();
        personalTab = null;
        defaultTab = null;
    }

}
