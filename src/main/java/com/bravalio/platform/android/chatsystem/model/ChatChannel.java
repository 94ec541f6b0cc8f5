/*
 * Holds one channel's state for the player chat. setChannelInfo and setUnreadInfo fill the
 * settings and unread marks from the game's JSON, and addMessage merges incoming messages into the
 * time-ordered list. The userSend methods build the player's own messages from ChatConst,
 * ChatInputManager and ChatSystemStatus, append them, and pass them to ChatSystem for the game. A
 * paid channel's text waits in a single slot until sendWaitPayMessage releases it. The views read
 * the list and the unread counters through getMsgList and the getters.
 */
package com.bravalio.platform.android.chatsystem.model;

import com.bravalio.platform.android.chatsystem.ChatInputManager;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One chat channel: its settings from setChannels, its messages in time order, its unread marks,
 * and the player's sends into it.
 */
public class ChatChannel {
    private int channelId;
    private int channelType;            // 2 - 私聊
    private String channelName = "";
    private int tabType;
    private int isTop;
    private int muted;                  // 1 - 禁言, 2 - 禁言(退款)
    /**
     * Compared in isMsgCd against the milliseconds since lastSendTime; 0 turns the interval off.
     */
    private int msgCd;                  // 发言间隔(ms)
    private boolean needPay;
    private boolean enableTool;         // 显示发图按钮
    private boolean onAt;               // 输入@时通知游戏
    private boolean showAllianceJob;
    private boolean showMsgTeam;
    private String channelTip = "";
    private String editDraft = "";
    private boolean showChannelTag;
    private String channelTagContent = "";
    private String responseIcon;
    private String responseTip;
    private String redPacketTipIcon;

    private int unreadNum;
    private long unreadTagId = -1;      // 未读标签所在消息
    private long jumpUnreadId = -1;     // 跳转到的未读消息

    /**
     * addMessage keeps this list in time order, while sendUserMessage appends at the end without
     * that ordering step.
     */
    private ArrayList<ChatMessage> msgList = new ArrayList<>();
    private ChatMessage waitPayMessage; // 等待游戏确认付费的消息
    /**
     * Milliseconds of the player's last text send. It stays 0 until then, so isMsgCd is false
     * before the first send.
     */
    private long lastSendTime;
    /**
     * Shared by all channels and only counted up, so two keys built in the same millisecond still
     * differ.
     */
    private static int keySeed = 0;

    public ChatChannel(int channelId, int channelType) {
        this.channelId = channelId;
        this.channelType = channelType;
    }

    /**
     * Reads the keys setChannels gives for a channel; a missing key resets its value.
     */
    public void setChannelInfo(JSONObject json) {
        // Only channel_type keeps its current value when the key is missing. Every other key below
        // falls back to a default, so a partial object clears earlier settings. The channel tag,
        // response and red packet fields are not touched here.
        channelType = json.optInt("channel_type", channelType);
        channelName = json.optString("channel_name", "");
        tabType = json.optInt("tab_type", 0);
        isTop = json.optInt("is_top", 0);
        muted = json.optInt("muted", 0);
        msgCd = json.optInt("msg_cd", 0);
        needPay = json.optInt("need_pay", 0) == 1;
        enableTool = json.optInt("enable_tool", 0) == 1;
        onAt = json.optInt("on_at", 0) == 1;
        showAllianceJob = json.optInt("show_alliance_job", 0) == 1;
        // show_msg_team is the one flag that defaults to on.
        showMsgTeam = json.optInt("show_msg_team", 1) == 1;
        channelTip = json.optString("channel_tip", "");
        editDraft = json.optString("edit_draft", "");
        // The unread marks come from the same object, so setChannels also resets them.
        setUnreadInfo(json);
    }

    /**
     * {unread_num, unread_tag_id, jump_unread_id}, from setChannels or updateUnreadInfo.
     */
    public void setUnreadInfo(JSONObject json) {
        unreadNum = json.optInt("unread_num", 0);
        // -1 means no tag message or no jump target. It matches the initial values and what the
        // two clear methods set.
        unreadTagId = json.optLong("unread_tag_id", -1);
        jumpUnreadId = json.optLong("jump_unread_id", -1);
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getTabType() {
        return tabType;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public int getMsgCd() {
        return msgCd;
    }

    /**
     * True while the channel's send interval since the player's last message has not passed.
     */
    public boolean isMsgCd() {
        // Example: with msgCd 3000 and a send 1200 ms ago this gives true; 3000 ms or more after
        // the send it gives false.
        return msgCd > 0 && System.currentTimeMillis() - lastSendTime < msgCd;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public boolean isEnableTool() {
        return enableTool;
    }

    public boolean isOnAt() {
        return onAt;
    }

    public boolean isShowAllianceJob() {
        return showAllianceJob;
    }

    public boolean isShowMsgTeam() {
        return showMsgTeam;
    }

    public String getChannelTip() {
        return channelTip;
    }

    public void setEditDraft(String editDraft) {
        this.editDraft = editDraft;
    }

    public boolean isShowChannelTag() {
        return showChannelTag;
    }

    public void setShowChannelTag(boolean showChannelTag) {
        this.showChannelTag = showChannelTag;
    }

    public String getChannelTagContent() {
        return channelTagContent;
    }

    public void setChannelTagContent(String channelTagContent) {
        this.channelTagContent = channelTagContent;
    }

    public String getResponseIcon() {
        return responseIcon;
    }

    public String getResponseTip() {
        return responseTip;
    }

    public String getRedPacketTipIcon() {
        return redPacketTipIcon;
    }

    public void setResponseIcon(String responseIcon) {
        this.responseIcon = responseIcon;
    }

    public void setResponseTip(String responseTip) {
        this.responseTip = responseTip;
    }

    public void setRedPacketTipIcon(String redPacketTipIcon) {
        this.redPacketTipIcon = redPacketTipIcon;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public long getUnreadTagId() {
        return unreadTagId;
    }

    public long getJumpUnreadId() {
        return jumpUnreadId;
    }

    public void clearUnreadTagId() {
        unreadTagId = -1;
    }

    public void clearUnreadJumpId() {
        jumpUnreadId = -1;
    }

    /**
     * A message of this channel was seen on screen.
     */
    public void setRead(long chatId) {
        // Counts down once per seen message and stops at zero.
        if (unreadNum > 0) {
            unreadNum--;
        }
    }

    public ArrayList<ChatMessage> getMsgList() {
        return msgList;
    }

    public ChatMessage getChatMessageFromId(long chatId) {
        // Linear search that returns the first message with this chat id, or null.
        for (ChatMessage message : msgList) {
            if (message.getChatId() == chatId) {
                return message;
            }
        }
        return null;
    }

    public ChatMessage getChatMessageFromKey(String key) {
        for (ChatMessage message : msgList) {
            // A null key matches nothing, so the result is null.
            if (key != null && key.equals(message.getKey())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Keeps the list in time order: the message goes after every message of the same or an
     * earlier time. A message whose chat id is already listed replaces it.
     */
    public void addMessage(ChatMessage message) {
        // Only positive chat ids are looked up; a message with any other id is always inserted as
        // a new one.
        if (message.getChatId() > 0) {
            ChatMessage old = getChatMessageFromId(message.getChatId());
            if (old != null) {
                // The replacement takes the old message's position, even if its time stamp
                // differs.
                msgList.set(msgList.indexOf(old), message);
                return;
            }
        }
        int index = msgList.size();
        // Walks back past every later message. Example: with time stamps [10, 20, 20, 30] and a
        // new 20, index goes 4 to 3 and stops at the 20, so the message lands after both 20s.
        while (index > 0 && msgList.get(index - 1).getTimeStamp() > message.getTimeStamp()) {
            index--;
        }
        msgList.add(index, message);
    }

    public void clearMessages() {
        msgList.clear();
    }

    public void userSendMessage(String text) {
        sendUserMessage(buildUserMessage(text));
    }

    public void userSendImage(ImageMessage imageMessage) {
        ChatMessage message = buildUserMessage("");
        message.setChatType(ChatMessage.IMAGE);
        message.setImageMessage(imageMessage);
        sendUserMessage(message);
    }

    /**
     * The message waits until the game answers checkIfSend with if_send 1.
     */
    public void userSendPayMessage(String text) {
        // Only one message can wait; a second call before the game answers replaces the first.
        waitPayMessage = buildUserMessage(text);
        ChatSystem.checkIfSendCallUnity(channelId);
    }

    public void sendWaitPayMessage() {
        // The slot is cleared after sending, so a repeated call does nothing.
        if (waitPayMessage != null) {
            sendUserMessage(waitPayMessage);
            waitPayMessage = null;
        }
    }

    /**
     * The player's own text message, with the profile from setChatConst, the quoted message and
     * the names @-ed in the input.
     */
    private ChatMessage buildUserMessage(String text) {
        ChatMessage message = new ChatMessage();
        message.setChannelId(channelId);
        message.setChatType(ChatMessage.NORMAL);
        message.setChatAvatar(ChatConst.getChatAvatar());
        message.setVipLevel(ChatConst.getVipLevel());
        message.setChatBubbleId(ChatConst.getBubbleId());
        message.setTeamName(ChatConst.getAllianceShortName());
        message.setAllianceJob(ChatConst.getAllianceJob());
        message.setCommonContent(text);
        // In seconds, while lastSendTime and the key use milliseconds.
        message.setTimeStamp(System.currentTimeMillis() / 1000);
        message.setReadStatus(1);
        // Gives keys such as "7_<millis>_12", which let getChatMessageFromKey find the message
        // before it has a chat id.
        message.setKey(channelId + "_" + System.currentTimeMillis() + "_" + (keySeed++));
        ChatMessage refChatMessage = ChatInputManager.getRefChatMessage();
        if (refChatMessage != null) {
            message.setRefMessage(refChatMessage.toRefMessage());
        }
        // Takes whatever @ names the input gathered; after a text send, sendUserMessage clears
        // that list.
        message.setAtNameArray(ChatSystemStatus.getAtNames());
        return message;
    }

    /**
     * Shows the message at the end of the list, then tells the game; with a text the quote and the
     * @ names go and are cleared, a picture leaves them (and the send interval) to the text.
     */
    private void sendUserMessage(ChatMessage message) {
        msgList.add(message);
        // The message is marked as sending before the game is told.
        message.startSend();
        if (message.getChatType() == ChatMessage.IMAGE) {
            ChatSystem.sendImageCallUnity(message);
        } else {
            // Only a text send starts the send interval and uses up the quote and the @ names.
            lastSendTime = System.currentTimeMillis();
            ChatInputManager.setRefChatMessage(null);
            ChatSystemStatus.getAtNames().clear();
            ChatSystem.sendMessageCallUnity(message, message.getKey());
        }
        // Event 10 and the scroll reach the views only when this channel is on screen; any other
        // channel just gains the message in its list.
        if (ChatSystemStatus.getCurChannelId() == channelId) {
            EventBus.getDefault().postMessage(10, null);
            ChatSystemStatus.scrollListViewToPosition(msgList.size());
        }
    }
}
