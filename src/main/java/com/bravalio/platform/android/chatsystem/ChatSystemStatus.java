/*
 * Holds the chat UI's shared state in static fields: the current channel, whether the channel view
 * or the game view is shown, the emoji panel flag, the @ names, the typing channel, the
 * translation toggle and a share waiting for its channel. Each mutator updates its fields and then
 * posts numbered EventBus messages and calls ChatTabManager, ChatInputManager, ChatViewManager and
 * ChatSystem so tabs, input, layout and the Unity side follow. changeCurChannel is the central
 * path: it resolves the channel, resets per-channel state only on a real switch, then refreshes
 * everything. clear() restores most fields but leaves keyboardHeight, shareAllowInput,
 * originalChatId and refChatId as they are.
 */
package com.bravalio.platform.android.chatsystem;

import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatTab;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.chatsystem.viewmodel.ListViewViewModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystemStatus {
    /**
     * Starts at 1 and clear() returns it to 1; changeCurChannel only assigns ids that
     * ChatChannelUtils resolves to a channel.
     */
    private static int curChannelId = 1;


    /**
     * showChannelView and hideChannelView compare against this to skip repeated transitions, and
     * only 0 counts as the channel view.
     */
    private static int curView = 1; // 0 - 聊天, 1 - 游戏
    private static boolean ifShowEmoji = false;
    /**
     * Null until setDefaultChannel runs and again after clear().
     */
    private static ChatChannel privateChannel;

    /**
     * ChatTabManager gives this id to the default tab and to a personal tab parsed with a negative
     * id; needWatchShare requires a positive current id, so a share never fires here.
     */
    public static final int DEFAULT_PRIVATE_ID = -255;

    // @列表
    private static ArrayList<String> atNames = new ArrayList<String>();
    // 正在输入的渠道
    private static int typingChannelId = -1;

    private static int keyboardHeight = 0;

    private static boolean showTranslation = true;


    // 分享相关：当前渠道为预设的share渠道时，发送该分享

    private static int watchShareSendId = -1; // 预向渠道监听发送share
    private static String watchShareSendText = null; // 预发送的文本
    // shareAllowInput说明：
    // 1、仅分享模式生效
    // 2、展示输入框和关闭预览按钮(true)；只展示关闭预览按钮(false)
    public static boolean shareAllowInput = false;

    // 翻译原文
    public static long originalChatId = -1;

    /**
     * changeCurChannel resets this to -1 on a real channel switch, together with
     * ChatInputManager's reference message.
     */
    public static long refChatId = -1;


    public static int getCurChannelId() {
        return curChannelId;
    }

    /**
     * Returns the shared list itself, so changes made by callers change the @ list that
     * changeCurChannel and clear() empty.
     */
    public static ArrayList<String> getAtNames() {
        return atNames;
    }

    /**
     * ChatTabManager.setDefaultTab calls this; until then getDefaultChannel returns null.
     */
    public static void setDefaultChannel(ChatTab defaultTab) {
        privateChannel = new ChatChannel(DEFAULT_PRIVATE_ID, 2);
        privateChannel.setChannelName(defaultTab.getTabName());
    }

    public static ChatChannel getDefaultChannel() {
        return privateChannel;
    }

    public static int getKeyboardHeight() {
        return keyboardHeight;
    }

    public static void setKeyboardHeight(int keyboardHeight) {
        ChatSystemStatus.keyboardHeight = keyboardHeight;
    }


    public static int getTypingChannelId() {
        return typingChannelId;
    }

    /**
     * An id with no channel is stored as -1 rather than kept; in both cases the tab bar is asked
     * to redraw.
     */
    public static void setTypingChannelId(int channelId) {
        ChatChannel channel = ChatChannelUtils.getChatChannel(channelId);
        if (channel == null) {
            typingChannelId = -1;
        } else {
            typingChannelId = channelId;
        }

        checkIsTyping();

    }

    public static boolean getShowTranslation() {
        return showTranslation;
    }

    public static int getWatchShareSendId() {
        return watchShareSendId;
    }

    public static String getWatchSendText() {
        return watchShareSendText;
    }

    /** 清除当前滚动定点 */
    public static void clearCurrentUnreadTag() {
        ChatChannel curChannel = ChatChannelUtils.getCurChannel();
        if (curChannel != null) {
            curChannel.clearUnreadTagId();
            curChannel.clearUnreadJumpId();
        }
    }

    /**
     * Unknown ids are ignored; reselecting the current channel skips the resets but still reposts
     * every refresh message and rescrolls.
     */
    public static void changeCurChannel(int channelId) {
        ChatChannel channel = ChatChannelUtils.getChatChannel(channelId);
        if (channel == null) {
            return;
        }

        // clearCurrentUnreadTag runs before curChannelId is reassigned, so switching from 1 to 3
        // clears the unread markers of channel 1, the one being left.
        if (curChannelId != channelId) {
            atNames.clear();

            // 清除当前渠道的未读索引
            clearCurrentUnreadTag();
            ChatInputManager.setRefChatMessage(null);
            refChatId = -1;
        }
        // Message 110 goes out while getCurChannelId still returns the old channel; the messages
        // below see the new one.
        EventBus.getDefault().postMessage(110, null);
        curChannelId = channelId;
        EventBus.getDefault().postMessage(9, null);
        EventBus.getDefault().postMessage(10, null);
        EventBus.getDefault().postMessage(13, null);
        EventBus.getDefault().postMessage(12, null);
        EventBus.getDefault().postMessage(19, null);
        EventBus.getDefault().postMessage(20, null);

        ListViewViewModel.backToOriginalBtnChatId.setValue(-1L);

        ChatTabManager.changeTab(curChannelId);
        ChatInputManager.updateView();

        checkIsTyping();
        ChatSystem.changeChannelCallUnity(curChannelId);
        // Position equals the message count, one past the last index; only -1 would post a null
        // payload.
        scrollListViewToPosition(channel.getMsgList().size());

        // A share queued for this channel is announced again with message 17.
        if (needWatchShare()) {
            EventBus.getDefault().postMessage(17, null);
        }
    }

    /**
     * Example: current 1 is fixed and 500 is not, so only the personal tab is pointed at 500 and
     * message 12 posted, while curChannelId stays 1; every other case runs the full
     * changeCurChannel.
     */
    public static void changePrivateChannel(int channelId) {
        // 在渠道FixedTab的时候不切换Tab
        if (!ChatTabManager.isFixedTab(channelId) && ChatTabManager.isFixedTab(curChannelId)) {
            ChatChannel channel = ChatChannelUtils.getChatChannel(channelId);
            if (channel == null) {
                return;
            }

            ChatTabManager.changeTab(channelId);
            EventBus.getDefault().postMessage(12, null);
        } else {
            changeCurChannel(channelId);
        }
    }

    /**
     * The early return keeps message 100 and the Unity callback from firing twice; the callback
     * receives true here.
     */
    public static void showChannelView() {
        if (curView == 0) {
            return ;
        }

        curView = 0;
        EventBus.getDefault().postMessage(100, null);
        ChatViewManager.hideInput();

        ChatSystem.onChannelViewChangeCallUnity(curView == 0);
    }

    public static void hideChannelView() {
        if (curView == 1) {
            return ;
        }

        curView = 1;
        EventBus.getDefault().postMessage(101, null);

        ChatSystem.onChannelViewChangeCallUnity(curView == 0);

        // The show-top id is reset only when leaving the channel view.
        ChatChannelUtils.setShowTopId(-1, true);
    }

    public static void triggerChannelView() {
        if (curView == 0) {
            hideChannelView();
        } else {
            showChannelView();
        }
    }

    public static boolean isChannelView() {
        return curView == 0;
    }

    public static boolean isEmojiView() {
        return ifShowEmoji;
    }

    /**
     * The flag is set before message 2 so listeners see isEmojiView true; the keyboard is hidden
     * before ChatViewManager shrinks the content by the panel height.
     */
    public static void showEmojiView() {
        ifShowEmoji = true;
        changeEmojiViewStatus(true);

        KeyboardUtils.hideKeyboard();

        ChatViewManager.showEmoji();
    }

    /**
     * Leaves the keyboard and view height alone; ChatViewManager.hideInput restores the full
     * height.
     */
    public static void hideEmojiView() {
        ifShowEmoji = false;
        changeEmojiViewStatus(false);
    }

    public static void triggerEmojiView() {
        if (ifShowEmoji) {
            hideEmojiView();
        } else {
            showEmojiView();
        }
    }

    /**
     * Payload is {"ifShow": value}; message 2 is posted even if put throws.
     */
    public static void changeEmojiViewStatus(boolean ifShow) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ifShow", ifShow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().postMessage(2, jo);
    }

    /**
     * -1 posts message 102 with a null payload instead of a position.
     */
    public static void scrollListViewToPosition(int position) {
        JSONObject jo = null;
        if (position != -1) {
            jo = new JSONObject();
            try {
                jo.put("position", position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().postMessage(102, jo);
    }

    public static void atPlayer(String name) {
        // Empty names and duplicates are dropped, so each name appears once in insertion order.
        if (TextUtils.isEmpty(name) || atNames.contains(name)) {
            return;
        }

        atNames.add(name);
    }

    private static void checkIsTyping() {
        ChatTabManager.checkTypingTab();
    }

    /**
     * Message 10 is posted only when the value actually changes.
     */
    public static void showOrHideTranslation(boolean isShow) {
        if (showTranslation != isShow) {
            showTranslation = isShow;
            EventBus.getDefault().postMessage(10, null);
        }
    }


    /**
     * Message 17 goes out at once even if channelId is not current; sendShare fires only once
     * curChannelId equals channelId.
     */
    public static void setWatchShareSend(int channelId, String text, boolean shareAllowInput) {
        watchShareSendId = channelId;
        watchShareSendText = text;
        ChatSystemStatus.shareAllowInput = shareAllowInput;
        EventBus.getDefault().postMessage(17, null);
    }

    public static boolean needWatchShare() {
        // Example: watched 3 and current 3 gives true; -1 or DEFAULT_PRIVATE_ID never match
        // because the current id must be above 0.
        return watchShareSendId == curChannelId && curChannelId > 0;
    }

    public static void clearWatchShare() {
        watchShareSendId = -1;
        watchShareSendText = null;
    }

    /**
     * Clearing right after the Unity call means one queued share is sent at most once.
     */
    public static void sendShare() {
        if (watchShareSendId == curChannelId && curChannelId > 0) {
            ChatSystem.sendShareCallUnity(watchShareSendId);
            clearWatchShare();
        }
    }

    /**
     * Posts no messages, so views refresh only on the next change.
     */
    public static void clear() {
        curChannelId = 1;

        // 0 - 聊天, 1 - 游戏
        curView = 1;
        ifShowEmoji = false;

        // 正在输入的渠道
        typingChannelId = -1;
        // @列表
        atNames.clear();

        privateChannel = null;

        showTranslation = true;

        // 预向渠道监听发送share
        watchShareSendId = -1;
        // 预发送的文本
        watchShareSendText = null;
    }
}
