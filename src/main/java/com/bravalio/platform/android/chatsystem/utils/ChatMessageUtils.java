/*
 * Turns the game's message JSON into ChatMessage objects and files each one into the channel that
 * ChatChannelUtils.getChatChannel finds for it. The three push and pull methods all go through
 * addMessages and then refresh, which redraws the list only when the current channel received
 * messages. sendMessage, messageReach and getTranslation look up a message that already exists, by
 * key or by chat id, and update its state. resendMessage hands a message back to the game through
 * ChatSystem. Rows are redrawn one at a time only once bindView has stored a list view.
 */
package com.bravalio.platform.android.chatsystem.utils;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.model.ChatAvatar;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.model.message.ArmsBanner;
import com.bravalio.platform.android.chatsystem.model.message.BuffStarBanner;
import com.bravalio.platform.android.chatsystem.model.message.CarBanner;
import com.bravalio.platform.android.chatsystem.model.message.FightMessage;
import com.bravalio.platform.android.chatsystem.model.message.HeroBanner;
import com.bravalio.platform.android.chatsystem.model.message.HtmlImgBanner;
import com.bravalio.platform.android.chatsystem.model.message.RedPacket;
import com.bravalio.platform.android.chatsystem.model.message.RefMessage;
import com.bravalio.platform.android.chatsystem.model.message.SingleTitleBanner;
import com.bravalio.platform.android.chatsystem.model.message.SpecialBanner;
import com.bravalio.platform.android.chatsystem.model.message.TextBanner;
import com.bravalio.platform.android.chatsystem.model.message.VoteBanner;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSMessageListView;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages the game pushes, pulls and confirms, filed into their channels; the list view of
 * the current channel is refreshed through it.
 */
public class ChatMessageUtils {
    /**
     * This field is shared by all callers and stays null until bindView runs; while it is null,
     * updateSingleMessage does nothing.
     */
    private static CSMessageListView listView;

    public static void bindView(CSMessageListView view) {
        listView = view;
    }

    public static CSMessageListView getListView() {
        return listView;
    }

    /**
     * One message as the game sends it. channel_id is set first, because the team name and the
     * alliance job depend on the channel; send_status is stored without a refresh.
     */
    public static ChatMessage parseMessage(JSONObject json) {
        ChatMessage message = new ChatMessage();
        message.setChannelId(json.optInt("channel_id", -1));
        message.setChatType(json.optInt("chat_type", ChatMessage.NORMAL));
        message.setChatId(json.optLong("chat_id", 0));
        message.setChatAvatar(ChatAvatar.parseFromJSON(json.optJSONObject("avatar")));
        message.setShareAvatar(ChatAvatar.parseFromJSON(json.optJSONObject("share_avatar")));
        message.setVipLevel(json.optInt("vip_level", 0));
        message.setChatBubbleId(json.optInt("bubble_id", -1));
        message.setCityName(json.optString("city_name", ""));
        message.setTeamName(json.optString("team_name", ""));
        message.setSystemIconName(json.optString("system_icon", ""));
        message.setAllianceJob(json.optInt("alliance_job", 0));
        message.setPostfixMessage(json.optString("postfix", ""));
        message.setShareBannerName(json.optString("share_banner_name", ""));
        message.setCommonContent(json.optString("content", ""));
        message.setTranslateOn(json.optInt("translate_on", 0) == 1);
        message.setReadStatus(json.optInt("read_status", 0));
        // Without a time_stamp, the current time in seconds is used; for example, 12,345,678 ms
        // becomes 12,345.
        message.setTimeStamp(json.optLong("time_stamp", System.currentTimeMillis() / 1000));
        message.setAtAll(json.optInt("is_at_all", 0));
        message.setKey(json.optString("key", ""));
        message.setAtNameArray(json.optJSONArray("at_names"));
        message.setShowReminderBtn(json.optInt("show_reminder_btn", -1));
        message.setToBlack(json.optInt("to_black", 0) == 1);
        message.setPositionIcon(json.optString("position_icon", ""));
        message.setSendStatus(json.optInt("send_status", -1), true);
        // These parsers return null for an absent object, so each optional part of the message
        // stays null unless the JSON contains it.
        message.setRefMessage(RefMessage.parseFromJSON(json.optJSONObject("ref_message")));
        message.setRedPacket(RedPacket.parseFromJSON(json.optJSONObject("red_packet")));
        message.setSpecialBanner(SpecialBanner.parseFromJSON(json.optJSONObject("special_banner")));
        message.setHeroBanner(HeroBanner.parseFromJSON(json.optJSONObject("hero_banner")));
        message.setHtmlImgBanner(HtmlImgBanner.parseFromJSON(json.optJSONObject("html_img_banner")));
        // TextBanner.parseFromJSON fills the new instance it is given and returns it, or returns
        // null when the key is missing, in which case that instance is thrown away.
        message.setFightMessage(TextBanner.parseFromJSON(json.optJSONObject("fight_message"), new FightMessage()));
        message.setSingleTitleBanner(TextBanner.parseFromJSON(json.optJSONObject("single_title_banner"), new SingleTitleBanner()));
        message.setVoteBanner(TextBanner.parseFromJSON(json.optJSONObject("vote_banner"), new VoteBanner()));
        message.setArmsBanner(TextBanner.parseFromJSON(json.optJSONObject("arms_banner"), new ArmsBanner()));
        message.setBuffStarBanner(TextBanner.parseFromJSON(json.optJSONObject("buff_star_banner"), new BuffStarBanner()));
        message.setCarBanner(TextBanner.parseFromJSON(json.optJSONObject("car_banner"), new CarBanner()));
        // The ImageMessage constructor takes the object itself, so the setter runs only when one
        // is present and a plain message has no image part.
        if (json.optJSONObject("image_message") != null) {
            message.setImageMessage(new ImageMessage(json.optJSONObject("image_message")));
        }
        // A translation that arrives with the message is applied as a success, and an empty string
        // means none was sent. This differs from getTranslation, where an empty string counts as a
        // failure.
        String translation = json.optString("translation", "");
        if (!translation.isEmpty()) {
            message.onGetTranslation(translation, false, json.optString("translation_source", ""));
        }
        return message;
    }

    /**
     * Files each message of {messages: [...]} into its channel; messages of unknown channels are
     * dropped. Returns the ids of the channels that got messages.
     */
    private static HashSet<Integer> addMessages(JSONObject params, boolean clearFirst) {
        // This set serves two purposes: it is the returned result, and it records which channels
        // have already been cleared during this batch.
        HashSet<Integer> channelIds = new HashSet<>();
        JSONArray array = params.optJSONArray("messages");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // getChatChannel maps DEFAULT_PRIVATE_ID to the default channel, so messages for that
            // channel are kept even though findChannel would not find it.
            ChatChannel channel = json == null ? null : ChatChannelUtils.getChatChannel(json.optInt("channel_id", -1));
            if (channel == null) {
                continue;
            }
            // Each channel is cleared just before its first message in the batch. For example,
            // with messages for channels 3, 3 and 5, channel 3 is cleared once and gets both
            // messages, and channel 5 is cleared once and gets one. Channels that the batch does
            // not name keep their messages.
            if (clearFirst && !channelIds.contains(channel.getChannelId())) {
                channel.clearMessages();
            }
            channelIds.add(channel.getChannelId());
            channel.addMessage(parseMessage(json));
        }
        return channelIds;
    }

    /**
     * Redraws the list when the current channel changed; a push also scrolls it to the end.
     */
    private static void refresh(HashSet<Integer> channelIds, boolean scrollToEnd) {
        // Messages that went only to other channels cause no redraw here.
        ChatChannel curChannel = ChatChannelUtils.getCurChannel();
        if (curChannel != null && channelIds.contains(curChannel.getChannelId())) {
            EventBus.getDefault().postMessage(10, null);
            if (scrollToEnd) {
                // The position passed is the message count, for example 20 for 20 messages, which
                // is one past the last index, 19.
                ChatSystemStatus.scrollListViewToPosition(curChannel.getMsgList().size());
            }
        }
    }

    /**
     * {messages: [...]}: every channel named replaces its messages with these.
     */
    public static void pushAllMessages(JSONObject params) {
        refresh(addMessages(params, true), true);
    }

    /**
     * {messages: [...]}: new messages, each put in time order in its channel.
     */
    public static void pushMessages(JSONObject params) {
        refresh(addMessages(params, false), true);
    }

    /**
     * {messages: [...]}: older messages, the answer to the pullMessages the list asks for; the list
     * keeps its place.
     */
    public static void pullMessages(JSONObject params) {
        refresh(addMessages(params, false), false);
    }

    /**
     * {channel_id}.
     */
    public static void clearMessages(JSONObject params) {
        // This uses the same refresh as the pushes but without scrolling, and it redraws only when
        // the cleared channel is the current one.
        ChatChannel channel = ChatChannelUtils.getChatChannel(params.optInt("channel_id", -1));
        if (channel != null) {
            channel.clearMessages();
            HashSet<Integer> channelIds = new HashSet<>();
            channelIds.add(channel.getChannelId());
            refresh(channelIds, false);
        }
    }

    private static ChatMessage findMessage(JSONObject params) {
        ChatChannel channel = ChatChannelUtils.getChatChannel(params.optInt("channel_id", -1));
        if (channel == null) {
            return null;
        }
        // When a key is present it is used even if chat_id is also given; otherwise chat_id is
        // used, falling back to -1 when it is missing.
        if (params.has("key")) {
            return channel.getChatMessageFromKey(params.optString("key"));
        }
        return channel.getChatMessageFromId(params.optLong("chat_id", -1));
    }

    /**
     * {channel_id, key, chat_id, time_stamp?, to_black?}: the game took the player's message with
     * this key and gave it its chat id.
     */
    public static void sendMessage(JSONObject params) {
        ChatMessage message = findMessage(params);
        if (message == null) {
            return;
        }
        // When a key is missing, the chat id and time keep their current values, but to_black is
        // reset to false.
        message.setChatId(params.optLong("chat_id", message.getChatId()));
        message.setTimeStamp(params.optLong("time_stamp", message.getTimeStamp()));
        message.setToBlack(params.optInt("to_black", 0) == 1);
        // This is called after the fields are set, so it sees the id and time the game assigned.
        message.onSendSuccess();
    }

    /**
     * {channel_id, chat_id}: the message reached its receiver.
     */
    public static void messageReach(JSONObject params) {
        ChatMessage message = findMessage(params);
        if (message != null) {
            message.onReach();
        }
    }

    /**
     * {channel_id, chat_id, translation, translation_source}; an empty translation is a failure.
     */
    public static void getTranslation(JSONObject params) {
        ChatMessage message = findMessage(params);
        if (message != null) {
            String translation = params.optString("translation", "");
            // The failure flag is simply whether the translation is empty.
            message.onGetTranslation(translation, translation.isEmpty(), params.optString("translation_source", ""));
        }
    }

    /**
     * Only messages the game has numbered can be named to it.
     */
    public static boolean testValidMessage(ChatMessage message) {
        // A chat id of 0, which is parseMessage's default, or any negative id fails this test.
        return message != null && message.getChatId() > 0;
    }

    /**
     * Redraws the row of a message of the current channel.
     */
    public static void updateSingleMessage(ChatMessage message) {
        // A message from another channel has no row in the list, so it is skipped.
        if (listView != null && message.getChannelId() == ChatSystemStatus.getCurChannelId()) {
            listView.updateSingleMessage(message);
        }
    }

    public static void resendMessage(ChatMessage message) {
        // startSend is called before the game is asked again. Image messages are sent whole, while
        // other messages are sent as channel id, key and content.
        message.startSend();
        if (message.getChatType() == ChatMessage.IMAGE) {
            ChatSystem.resendImageCallUnity(message);
        } else {
            ChatSystem.resendMessageCallUnity(message.getChannelId(), message.getKey(), message.getCommonContent());
        }
    }

    /**
     * Only channels in ChatChannelUtils' list are cleared; no refresh is posted and the bound list
     * view is kept.
     */
    public static void clear() {
        for (ChatChannel channel : ChatChannelUtils.getChannels()) {
            channel.clearMessages();
        }
    }
}
