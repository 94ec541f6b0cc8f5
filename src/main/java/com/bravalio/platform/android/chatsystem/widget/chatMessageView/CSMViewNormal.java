/*
 * Builds one chat-list row for a message type fixed at construction: time, avatar, a bubble
 * holding content and a translate button, plus optional children that depend on the type.
 * setMessage rebinds every child to a new message when the row is reused, and briefly dims the
 * bubble for messages flagged toBlack. Avatar taps and long presses, and red-packet taps, are
 * forwarded to ChatSystem with whichever message is bound at that moment.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessageView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageAvatarView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageBubbleLayout;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageBubbleView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageContentView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessagePacketView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageSendStatusView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageTimeView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageTranslateButton;

public class CSMViewNormal extends RelativeLayout {
    public Context mContext;
    public Activity mActivity;

    private CSMessageTimeView timeView;
    private CSMessageAvatarView avatarView;
    private CSMessageBubbleLayout bubbleLayout;
    private CSMessageBubbleView bubbleView;
    private CSMessageContentView contentView;
    private CSMessageTranslateButton translateButton;
    private CSMessageSendStatusView sendStatusView;
    private CSMessagePacketView packetView;

    private ChatMessage message;

    /**
     * Decides at construction which optional children exist; setMessage tests the same values to
     * reach them.
     */
    private int mType;

    public CSMViewNormal(Context context,int type) {
        super(context);
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) mContext;
        mType = type;
        initView();
    }

    private void initView(){
        // AbsListView params make this view usable directly as an adapter row, with 20 UI units of
        // space below each message.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        setPadding(0,0,0, ChatSystemUtils.ui2px(20));
        setLayoutParams(lp);

        // Children may draw past their own bounds and into the bottom padding.
        setClipChildren(false);
        setClipToPadding(false);

        initChildView();
        initEvents();
    }

    private void initChildView(){
        timeView = new CSMessageTimeView(mContext);
        addView(timeView);

        avatarView = new CSMessageAvatarView(mContext);
        avatarView.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
        avatarView.setAlignBottom();
        addView(avatarView);

        bubbleLayout = new CSMessageBubbleLayout(mContext);
        bubbleLayout.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_LAYOUT_ID);
        addView(bubbleLayout);

        bubbleView = new CSMessageBubbleView(mContext);
        bubbleView.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_ID);
        bubbleLayout.addView(bubbleView);

        // The content view receives the row type, so one row class serves several message kinds.
        contentView = new CSMessageContentView(mContext,mType);
        bubbleView.addView(contentView);

        translateButton = new CSMessageTranslateButton(mContext);
        bubbleLayout.addView(translateButton);

        // only types 0 and 8 show a send status
        if(mType==ChatMessage.NORMAL||mType==ChatMessage.IMAGE){
            // Stays null for other types; setMessage repeats the type check before using it.
            sendStatusView = new CSMessageSendStatusView(mContext);
            bubbleLayout.addView(sendStatusView);
        }

        // a red packet (type 3) shows its packet card in place of the bubble; a tap goes to the game
        if(mType==ChatMessage.RED_PACKET){
            bubbleLayout.setVisibility(GONE);
            packetView = new CSMessagePacketView(mContext);
            packetView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field when tapped, so it always reports the message last passed to
                    // setMessage.
                    ChatSystem.onMsgClickCallUnity(message);
                }
            });
            addView(packetView);
        }
    }

    /**
     * Pushes the message into every child in turn. isFromUser decides the side for the bubble
     * layout, the avatar and the bubble art.
     */
    public void setMessage(ChatMessage msg,long preMsgTime){
        message = msg;
        timeView.setTime(message,preMsgTime);
        bubbleLayout.updatePosition(message.isFromUser());
        avatarView.setAvatarViewData(message.getChatAvatar());
        avatarView.setAvatarViewPosition(message.isFromUser());
        bubbleView.setChatBubble(message.getChatBubble(),message.isFromUser());
        contentView.setChatMessage(message);
        translateButton.setStatus(message);
        // Same condition as in initChildView, which guarantees sendStatusView is non-null here.
        if(mType==ChatMessage.NORMAL||mType==ChatMessage.IMAGE) {
            sendStatusView.setStatus(message.getSendStatus(), message);
        }
        // packetView exists only for RED_PACKET rows.
        if(packetView != null) {
            packetView.setRedPacket(message);
        }
        // A toBlack message dims its bubble to 30% for 500 ms and then clears the flag, so a later
        // rebind of the same message does not dim it again.
        if(message.isToBlack()){
            bubbleView.setAlpha(0.3f);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    bubbleView.setAlpha(1.0f);
                }
            },500);
            message.setToBlack(false);
        }else{
            // Restores full opacity on a reused row whose previous message was dimmed.
            bubbleView.setAlpha(1.0f);
        }
    }

    /**
     * A click and a long press on the avatar reach the same callback, told apart only by the
     * boolean.
     */
    private void initEvents(){
        avatarView.setClickable(true);
        avatarView.setFocusable(true);
        avatarView.openClickEvent(new CSMessageAvatarView.OnGestureListener() {
            @Override
            public void onClick() {
                ChatSystem.onAvatarClickCallUnity(message,false);
            }

            @Override
            public void onLongPress() {
                ChatSystem.onAvatarClickCallUnity(message,true);
            }
        });
    }
}
