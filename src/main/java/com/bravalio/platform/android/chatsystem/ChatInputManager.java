/*
 * Holds input-box state per channel, keyed by channel id, and pushes changes to the one bound
 * CSChatInputLayout. setChatInput parses JSON into a ChatInputStatus and stores or removes it.
 * getChatInputStatus returns a stored status, a new default, or the shared empty-channel status.
 * clear resets all of this, including the view binding. The quoted message is also kept here and
 * mirrored into the view.
 */
package com.bravalio.platform.android.chatsystem;

import com.bravalio.platform.android.chatsystem.model.ChatInputStatus;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.chatInput.CSChatInputLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class ChatInputManager {

    private static HashMap<Integer, ChatInputStatus> statusMap = new HashMap<>(); // 频道对应状态列表
    private static ChatInputStatus nullStatus;

    public static void setChatInput(JSONObject json) {
        if (json == null) {
            return;
        }

        // A missing channel_id reads as -1, and the method returns without touching the map or the
        // view.
        int channelId = json.optInt("channel_id", -1);
        if (channelId == -1) {
            return;
        }

        ChatInputStatus inputStatus = ChatInputStatus.parseFromJSON(json);

        // 解析content 完毕
        if (inputStatus == null) {
            // A null parse removes the channel's state, so the next getChatInputStatus builds a
            // fresh type-0 default.
            statusMap.remove(channelId);
        } else {
            inputStatus.setChannelId(channelId);
            statusMap.put(channelId, inputStatus);
        }

        updateView(); // 更新输入框状态

    }

    /**
     * Built lazily with type -1 and the null_channel text, and rebuilt after clear.
     */
    private static void checkInit() {
        if (nullStatus == null) {
            nullStatus = new ChatInputStatus();
            nullStatus.setType(ChatInputStatus.DISABLE);
            nullStatus.setInputTip(ChatSystemUtils.getMessage("null_channel"));
        }
    }

    public static ChatInputStatus getChatInputStatus(int channelId) {
        checkInit();

        // 空频道
        if (channelId == ChatSystemStatus.DEFAULT_PRIVATE_ID) {
            // -255 always gets the shared nullStatus, which is never stored in statusMap.
            return nullStatus;
        }

        ChatInputStatus inputStatus = statusMap.get(channelId);
        if (inputStatus != null) {
            return inputStatus;
        }

        // 没有记录状态
        inputStatus = new ChatInputStatus();
        inputStatus.setType(ChatInputStatus.NORMAL);
        inputStatus.setChannelId(channelId);

        // The default type-0 status is cached, so later calls return the same object until
        // setChatInput replaces or removes it.
        statusMap.put(channelId, inputStatus);

        return inputStatus;
    }

    public static void clear() {
        statusMap.clear();
        // Unbinding makes updateView, clearInput, focus and the view part of setRefChatMessage do
        // nothing until bindView runs again.
        inputView = null;
        nullStatus = null;
        refChatMessage = null;
    }

    private static CSChatInputLayout inputView;

    public static void bindView(CSChatInputLayout chatInputLayout) {
        inputView = chatInputLayout;
    }

    public static void updateView() {
        if (inputView != null) {
            inputView.updateInputStatus();
        }
    }

    public static void clearInput() {
        if (inputView != null) {
            inputView.clearInput();
        }
    }

    public static void focus() {
        if (inputView != null) {
            inputView.focus();
        }
    }

    private static ChatMessage refChatMessage; // 引用的message

    public static void setRefChatMessage(ChatMessage chatMessage) {
        // Stored even with no view bound; getRefChatMessage returns it either way.
        refChatMessage = chatMessage;
        if (inputView != null) {
            inputView.setRefChatMessage(refChatMessage);
        }
    }

    public static ChatMessage getRefChatMessage() {
        return refChatMessage;
    }

}
