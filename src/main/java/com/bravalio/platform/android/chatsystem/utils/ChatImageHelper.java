package com.bravalio.platform.android.chatsystem.utils;

import android.graphics.Bitmap;

import com.bravalio.platform.android.chatsystem.model.ChatChannel;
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
        channel.userSendImage(imageMessage);
    }
}
