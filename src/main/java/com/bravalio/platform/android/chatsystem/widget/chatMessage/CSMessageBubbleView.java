package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.chatsystem.model.resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;

/**
 * A message's bubble: the bubble's nine-patch (from assets when local, else under ResURL,
 * mirrored for the player's own side) or, for a message without a bubble, a plain rounded one.
 * It stands right of the send status (id 9).
 */
public class CSMessageBubbleView extends RelativeLayout {
    private static final Rect DEFAULT_PADDING = new Rect(24, 16, 24, 16);

    public CSMessageBubbleView(Context context) {
        super(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_SEND_STATUS_ID);
        setLayoutParams(lp);
    }

    public void setChatBubble(ChatBubble chatBubble, boolean fromUser) {
        Rect padding = DEFAULT_PADDING;
        if (chatBubble == null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(fromUser ? 0xFFCDE8B0 : 0xFFF1E3C8);
            drawable.setCornerRadius(ChatSystemUtils.ui2px(16));
            setBackground(drawable);
        } else {
            padding = chatBubble.getEdgePaddingRect();
            if (chatBubble.isLocal()) {
                setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(chatBubble.getBubbleImg())));
            } else {
                AsyncImageLoader.getInstance().setNinePatchImageAsync(this, ChatResources.getResURL() + chatBubble.getBubbleImg(), fromUser);
            }
        }
        // The padding is given for the player's own side; the other side mirrors it.
        setPadding(ChatSystemUtils.ui2px(fromUser ? padding.left : padding.right), ChatSystemUtils.ui2px(padding.top),
                ChatSystemUtils.ui2px(fromUser ? padding.right : padding.left), ChatSystemUtils.ui2px(padding.bottom));
    }
}
