/*
 * Builds the chat screen as one RelativeLayout whose children are stacked in add order. The tab
 * bar and input bar come first, then the list area pinned between them by id rules, then the
 * channel list panel last so it draws over the list. The overlays over the messages are plain
 * views made in initTips and changed only by event bus messages; each handler reads current state
 * from ChatChannelUtils or its params. Once built, the view registers with ChatViewManager, which
 * drives setHeight, and every touch passes through ChatGestureDetector as well as the children.
 */
package com.bravalio.platform.android.chatsystem.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatGestureDetector;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.ChatViewManager;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.viewmodel.ListViewViewModel;
import com.bravalio.platform.android.chatsystem.widget.channelTab.CSChannelTabButtonLayout;
import com.bravalio.platform.android.chatsystem.widget.channelView.CSChannelListView;
import com.bravalio.platform.android.chatsystem.widget.chatInput.CSChatInputLayout;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSBackToOriginalMsgButton;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSChatChannelTipView;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSMessageListView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSLoadingDrawable;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

import org.json.JSONObject;

/**
 * The chat itself: the tab bar on top (id 1), the message list (id 2) with the channel tip, the
 * back-to-original button, the loading spinner and the response and red packet tips over it, the input bar at the bottom (id 3), and the channel list
 * panel over the list. ChatViewManager sets its height (shorter while the keyboard or the emoji
 * panel is up); its touches also go to ChatGestureDetector for the channel list's gestures.
 */
public class ChatContentView extends RelativeLayout {

    public ChatContentView(Context context) {
        super(context);
        // FrameLayout params mean the parent must be a FrameLayout; setHeight later edits this
        // same params object.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These two draw beneath anything added later; the list area's rules below refer to the
        // tab and input layout ids.
        addView(new CSChannelTabButtonLayout(context));
        addView(new CSChatInputLayout(context));

        RelativeLayout listLayout = new RelativeLayout(context);
        // The MATCH_PARENT height is cut down by the BELOW and ABOVE rules, so the list fills
        // exactly the gap between the two bars and shrinks with it when setHeight shortens the
        // whole view.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, ChatSystemViewID.CS_CHANNEL_TAB_LAYOUT_ID);
        lp.addRule(RelativeLayout.ABOVE, ChatSystemViewID.CS_CHAT_INPUT_LAYOUT_ID);
        listLayout.setLayoutParams(lp);
        listLayout.setId(ChatSystemViewID.CS_CHAT_CONTENT_LAYOUT_ID);
        // The message list is added to listLayout first, so the tip, the back button and the
        // overlays added after it draw on top of the messages.
        final CSMessageListView listView = new CSMessageListView(context);
        listLayout.addView(listView);
        listLayout.addView(new CSChatChannelTipView(context));
        final CSBackToOriginalMsgButton backButton = new CSBackToOriginalMsgButton(context);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to the message stored on the button, then resets the shared state to
                // -1, the value for no pending jump.
                listView.jumpToRef(false, backButton.getChatId(), -1);
                ListViewViewModel.backToOriginalBtnChatId.setValue(-1L);
            }
        });
        listLayout.addView(backButton);
        initTips(listLayout);
        addView(listLayout);

        // Added last so it draws over every sibling; its own rules give it the same area as the
        // list.
        addView(new CSChannelListView(context));

        // Registered only after all children exist, so ChatViewManager gets the finished view.
        ChatViewManager.bindView(this);
    }

    /**
     * Over the list: the loading spinner of showChannelLoadingView (112, {if_show}), and on the
     * right the current channel's response tip (19) and red packet tip (20), whose taps go to the
     * game.
     */
    private void initTips(RelativeLayout listLayout) {
        // Centered over the list and hidden until event 112 turns it on.
        final ImageView loadingView = new ImageView(getContext());
        LayoutParams loadingLp = new LayoutParams(ChatSystemUtils.ui2px(96), ChatSystemUtils.ui2px(96));
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingLp);
        loadingView.setImageDrawable(new CSLoadingDrawable());
        loadingView.setVisibility(GONE);
        listLayout.addView(loadingView);

        final TextView responseTip = new TextView(getContext());
        LayoutParams responseLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(76));
        responseLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Margins are in design units through ui2px: 90 from the top and 20 from the right edge.
        responseLp.setMargins(0, ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(20), 0);
        responseTip.setLayoutParams(responseLp);
        // A literal id that the red packet tip's BELOW rule uses to sit under this tip; both are
        // siblings in listLayout.
        responseTip.setId(19);
        responseTip.setGravity(Gravity.CENTER_VERTICAL);
        responseTip.setPadding(ChatSystemUtils.ui2px(15), 0, ChatSystemUtils.ui2px(15), 0);
        responseTip.setTextColor(0xFFF7C894);
        responseTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        responseTip.setCompoundDrawablePadding(ChatSystemUtils.ui2px(10));
        responseTip.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_channel_tip_bg"));
        responseTip.setVisibility(GONE);
        listLayout.addView(responseTip);

        final ImageView redPacketTip = new ImageView(getContext());
        LayoutParams redPacketLp = new LayoutParams(ChatSystemUtils.ui2px(100), ChatSystemUtils.ui2px(100));
        redPacketLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        redPacketLp.addRule(RelativeLayout.BELOW, 19);
        redPacketLp.setMargins(0, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20), 0);
        redPacketTip.setLayoutParams(redPacketLp);
        redPacketTip.setVisibility(GONE);
        listLayout.addView(redPacketTip);

        responseTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current channel at tap time, so the call names whichever channel is
                // shown at that moment.
                ChatSystem.respondChannelCallUnity(ChatSystemStatus.getCurChannelId());
            }
        });
        redPacketTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystem.onRedPacketClickCallUnity();
            }
        });
        EventBus.getDefault().registerListener(112, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                // Visible only when if_show is exactly 1; null params or a missing key both hide
                // the spinner.
                loadingView.setVisibility(params != null && params.optInt("if_show", 0) == 1 ? VISIBLE : GONE);
            }
        });
        EventBus.getDefault().registerListener(19, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                // The event's params are ignored. The tip is rebuilt from the channel that is
                // current when the event arrives, and it is hidden when there is no channel or its
                // tip text is null or empty.
                ChatChannel channel = ChatChannelUtils.getCurChannel();
                boolean show = channel != null && !TextUtils.isEmpty(channel.getResponseTip());
                responseTip.setVisibility(show ? VISIBLE : GONE);
                if (show) {
                    responseTip.setText(channel.getResponseTip());
                    // The icon URL is the resource base URL plus the channel's icon name, drawn
                    // left of the text at 56 units.
                    AsyncImageLoader.getInstance().setTextViewLeftDrawable(responseTip, ChatResources.getResURL() + channel.getResponseIcon(), ChatSystemUtils.ui2px(56));
                }
            }
        });
        EventBus.getDefault().registerListener(20, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                ChatChannel channel = ChatChannelUtils.getCurChannel();
                // Only a null icon hides this tip; params are ignored here too.
                boolean show = channel != null && channel.getRedPacketTipIcon() != null;
                redPacketTip.setVisibility(show ? VISIBLE : GONE);
                if (show) {
                    AsyncImageLoader.getInstance().setImageBitmapAsyncError(redPacketTip, ChatResources.getResURL() + channel.getRedPacketTipIcon());
                }
            }
        });
    }

    /**
     * Relies on the constructor having set layout params. Changing the height field does nothing
     * until requestLayout, which re-runs the list area's BELOW and ABOVE rules inside the new
     * height.
     */
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector is called before the children and whatever they do, so it sees every event
        // of a gesture. The event counts as handled if either the children or the detector took
        // it.
        boolean handled = ChatGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}
