package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;

/**
 * Holds a row's bubble with its send status and translate button, below the time header (id 6)
 * and beside the avatar (id 4): left of it for the player's own messages, right of it otherwise.
 */
public class CSMessageBubbleLayout extends RelativeLayout {
    private RelativeLayout.LayoutParams mLp;

    public CSMessageBubbleLayout(Context context) {
        super(context);
        mLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLp.addRule(RelativeLayout.BELOW, ChatSystemViewID.CS_CHAT_MESSAGE_TIME_ID);
        setLayoutParams(mLp);
        setClipChildren(false);
    }

    public void updatePosition(boolean fromUser) {
        if (fromUser) {
            mLp.removeRule(RelativeLayout.RIGHT_OF);
            mLp.addRule(RelativeLayout.LEFT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
            mLp.setMargins(0, ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(20), -ChatSystemUtils.ui2px(4));
        } else {
            mLp.removeRule(RelativeLayout.LEFT_OF);
            mLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
            mLp.setMargins(ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(30), 0, -ChatSystemUtils.ui2px(4));
        }
        setLayoutParams(mLp);
    }
}
