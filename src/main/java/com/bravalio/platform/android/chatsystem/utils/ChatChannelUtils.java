/*
 * Keeps the game's channel list and the id of the one row that shows its top and delete buttons,
 * both in static fields. setChannels rebuilds the list, reusing a ChatChannel object whenever its
 * id is already known. The remove and unread methods find channels through findChannel, change
 * them and then post bus events so the views redraw. getChatChannel also answers for the default
 * private channel from ChatSystemStatus before it searches the list. clear resets both fields.
 */
package com.bravalio.platform.android.chatsystem.utils;

import com.bravalio.platform.android.chatsystem.ChatInputManager;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The channels the game set, in its order, and the unread marks it sends for them.
 */
public class ChatChannelUtils {
    /**
     * setChannels and clear replace this list with a new one, while removeChannel edits it in
     * place, so a list obtained earlier from getChannels may be out of date after setChannels.
     */
    private static ArrayList<ChatChannel> channels = new ArrayList<>();
    // 频道列表中显示置顶/删除按钮的频道
    private static int showTopId = -1;

    /**
     * {channels: [{channel_id, channel_type, channel_name, ...}]} replaces the channel list. A
     * channel already known keeps its messages. The input follows the current channel's settings.
     */
    public static void setChannels(JSONObject params) {
        JSONArray array = params.optJSONArray("channels");
        ArrayList<ChatChannel> list = new ArrayList<>();
        // When "channels" is missing, the loop never runs and the list becomes empty, which drops
        // every channel.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null || !json.has("channel_id")) {
                continue;
            }
            int channelId = json.optInt("channel_id");
            // findChannel still searches the old list at this point, so a known id keeps its
            // object and messages; channel_type is only read when a new channel is created.
            ChatChannel channel = findChannel(channelId);
            if (channel == null) {
                channel = new ChatChannel(channelId, json.optInt("channel_type", 0));
            }
            channel.setChannelInfo(json);
            list.add(channel);
        }
        // The list is swapped only after the loop, so every lookup made during the loop sees the
        // previous channels.
        channels = list;
        EventBus.getDefault().postMessage(12, null);
        EventBus.getDefault().postMessage(9, null);
        // This runs after the swap, so the input view reads the current channel from the new list.
        ChatInputManager.updateView();
    }

    private static ChatChannel findChannel(int channelId) {
        for (ChatChannel channel : channels) {
            if (channel.getChannelId() == channelId) {
                return channel;
            }
        }
        return null;
    }

    /**
     * DEFAULT_PRIVATE_ID gives the empty private channel of the personal tab; an unknown id null.
     */
    public static ChatChannel getChatChannel(int channelId) {
        // The private id is checked first because findChannel only searches the game's list.
        if (channelId == ChatSystemStatus.DEFAULT_PRIVATE_ID) {
            return ChatSystemStatus.getDefaultChannel();
        }
        return findChannel(channelId);
    }

    public static ChatChannel getCurChannel() {
        return getChatChannel(ChatSystemStatus.getCurChannelId());
    }

    public static ArrayList<ChatChannel> getChannels() {
        return channels;
    }

    /**
     * A removed current channel gives way to the empty private channel.
     */
    public static void removeChannel(int channelId) {
        ChatChannel channel = findChannel(channelId);
        if (channel == null) {
            // An unknown id posts no event.
            return;
        }
        channels.remove(channel);
        // The current channel is switched before the event is posted, so the redraw no longer
        // shows the removed channel as current.
        if (ChatSystemStatus.getCurChannelId() == channelId) {
            ChatSystemStatus.changeCurChannel(ChatSystemStatus.DEFAULT_PRIVATE_ID);
        }
        EventBus.getDefault().postMessage(12, null);
    }

    /**
     * {channel_id, unread_num, unread_tag_id, jump_unread_id}.
     */
    public static void updateUnreadInfo(JSONObject params) {
        // If channel_id is missing, the lookup is for -1; when nothing matches, no event is
        // posted.
        ChatChannel channel = findChannel(params.optInt("channel_id", -1));
        if (channel != null) {
            channel.setUnreadInfo(params);
            refreshUnread(channel.getChannelId());
        }
    }

    /**
     * {unread_infos: [{channel_id, unread_num, unread_tag_id, jump_unread_id}]}.
     */
    public static void updateAllUnreadInfos(JSONObject params) {
        JSONArray array = params.optJSONArray("unread_infos");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            ChatChannel channel = json == null ? null : findChannel(json.optInt("channel_id", -1));
            if (channel != null) {
                channel.setUnreadInfo(json);
            }
        }
        // -1 asks refreshUnread for the full refresh, since any channel may have changed; this
        // happens even when no entry matched.
        refreshUnread(-1);
    }

    private static void refreshUnread(int channelId) {
        EventBus.getDefault().postMessage(12, null);
        EventBus.getDefault().postMessage(13, null);
        // Event 10 is posted only when the changed channel is the current one, or when -1 stands
        // for all channels.
        if (channelId == -1 || channelId == ChatSystemStatus.getCurChannelId()) {
            EventBus.getDefault().postMessage(10, null);
        }
    }

    public static int getShowTopId() {
        return showTopId;
    }

    /**
     * -1 shows the buttons on no row.
     */
    public static void setShowTopId(int channelId, boolean refresh) {
        showTopId = channelId;
        if (refresh) {
            EventBus.getDefault().postMessage(12, null);
        }
    }

    /**
     * No event is posted and the current channel id is left as it is.
     */
    public static void clear() {
        channels = new ArrayList<>();
        showTopId = -1;
    }
}
