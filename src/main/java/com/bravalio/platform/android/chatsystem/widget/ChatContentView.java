package com.bravalio.platform.android.chatsystem.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatGestureDetector;
import com.bravalio.platform.android.chatsystem.ChatViewManager;
import com.bravalio.platform.android.chatsystem.viewmodel.ListViewViewModel;
import com.bravalio.platform.android.chatsystem.widget.channelTab.CSChannelTabButtonLayout;
import com.bravalio.platform.android.chatsystem.widget.channelView.CSChannelListView;
import com.bravalio.platform.android.chatsystem.widget.chatInput.CSChatInputLayout;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSBackToOriginalMsgButton;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSChatChannelTipView;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSMessageListView;

/**
 * The chat itself: the tab bar on top (id 1), the message list (id 2) with the channel tip and
 * the back-to-original button over it, the input bar at the bottom (id 3), and the channel list
 * panel over the list. ChatViewManager sets its height (shorter while the keyboard or the emoji
 * panel is up); its touches also go to ChatGestureDetector for the channel list's gestures.
 */
public class ChatContentView extends RelativeLayout {

    public ChatContentView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(new CSChannelTabButtonLayout(context));
        addView(new CSChatInputLayout(context));

        RelativeLayout listLayout = new RelativeLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, 1);
        lp.addRule(RelativeLayout.ABOVE, 3);
        listLayout.setLayoutParams(lp);
        listLayout.setId(2);
        final CSMessageListView listView = new CSMessageListView(context);
        listLayout.addView(listView);
        listLayout.addView(new CSChatChannelTipView(context));
        final CSBackToOriginalMsgButton backButton = new CSBackToOriginalMsgButton(context);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.jumpToRef(false, backButton.getChatId(), -1);
                ListViewViewModel.backToOriginalBtnChatId.setValue(-1L);
            }
        });
        listLayout.addView(backButton);
        addView(listLayout);

        addView(new CSChannelListView(context));

        ChatViewManager.bindView(this);
    }

    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = ChatGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}
