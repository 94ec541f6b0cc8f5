/*
 * Places a message bubble in a RelativeLayout cell. For game 133 it sits below the message title;
 * otherwise it sits below the time with a 30-unit top gap. updatePosition then puts it on the
 * inner side of the avatar: to the left of it for the user's messages and to the right of it for
 * GM messages.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSMessageBubbleLayout extends RelativeLayout {

    private RelativeLayout.LayoutParams mLp;
    private boolean mFromUser;
    private int marginTop;
    private boolean mInit = false;

    public CSMessageBubbleLayout(Context context) {
        super(context);
        marginTop = 0;
        initView();
    }

    private void initView() {
        mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Constant.gameID == 133) {
            mLp.addRule(RelativeLayout.BELOW, ChatSystemViewID.CS_CHAT_MESSAGE_TITLE_ID);
            marginTop = 0;
        } else {
            mLp.addRule(RelativeLayout.BELOW, ChatSystemViewID.CS_CHAT_MESSAGE_TIME_ID);
            marginTop = ChatSystemUtils.ui2px(30);
        }

        setLayoutParams(mLp);
        setClipChildren(false);
    }

    public void updatePosition(boolean fromUser) {
        // mInit lets the first call apply even though mFromUser starts as false; later calls for
        // the same side do nothing.
        if (mFromUser == fromUser && mInit) {
            return;
        }
        mInit = true;
        mFromUser = fromUser;

        if (fromUser) {
            mLp.removeRule(RelativeLayout.RIGHT_OF);
            mLp.addRule(RelativeLayout.LEFT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
            // The negative bottom margin lets the bubble overlap the space below it by 4 units.
            mLp.setMargins(0, marginTop, ChatSystemUtils.ui2px(20), -ChatSystemUtils.ui2px(4));
        } else {
            mLp.removeRule(RelativeLayout.LEFT_OF);
            mLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
            mLp.setMargins(ChatSystemUtils.ui2px(20), marginTop, 0, -ChatSystemUtils.ui2px(4));
        }
        setLayoutParams(mLp);
    }
}
