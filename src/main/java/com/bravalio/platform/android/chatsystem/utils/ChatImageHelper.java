package com.bravalio.platform.android.chatsystem.utils;

import android.graphics.Bitmap;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatConst;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

/**
 * Pictures the player sends from the album.
 */
public class ChatImageHelper {

    public static Bitmap getChatImage(String path, int width, int height) {
        return AsyncImageLoader.getInstance().getChatImage(path, width, height);
    }

    /**
     * Shows the picture at path as the player's image message in the current channel, then asks the
     * game to send it.
     */
    public static void sendImage(int width, int height, String path) {
        ChatChannel channel = ChatChannelUtils.getCurChannel();
        if (channel == null) {
            return;
        }
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setLocalUrl(path);
        imageMessage.setWidth(width);
        imageMessage.setHeight(height);

        ChatMessage message = new ChatMessage();
        message.setChannelId(channel.getChannelId());
        message.setChatType(ChatMessage.IMAGE);
        message.setChatAvatar(ChatConst.getChatAvatar());
        message.setVipLevel(ChatConst.getVipLevel());
        message.setChatBubbleId(ChatConst.getBubbleId());
        message.setTimeStamp(System.currentTimeMillis() / 1000);
        message.setKey(channel.getChannelId() + "_" + System.currentTimeMillis());
        message.setReadStatus(1);
        message.setImageMessage(imageMessage);
        channel.getMsgList().add(message);
        message.startSend();
        ChatSystem.sendImageCallUnity(message);
        EventBus.getDefault().postMessage(10, null);
        ChatSystemStatus.scrollListViewToPosition(channel.getMsgList().size());
    }
}
