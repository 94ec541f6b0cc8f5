/*
 * Builds a chat-list row for a message with a title band above its content. The title, content and
 * reminder views are stacked vertically inside a bubble. The stack's negative margins pull it out
 * over the bubble's edge padding, and the title and content views are padded back in by the same
 * amount. updatePosition recomputes those insets for each bound message, and setMessage then
 * rebinds the children. Taps on the stack are forwarded to ChatSystem, and long presses open
 * ChatContentSelector.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessageView;

import static com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils.ui2px;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatContentSelector;
import com.bravalio.platform.android.chatsystem.ChatGestureDetector;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageAvatarView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageBubbleLayout;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageBubbleView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageContent;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageReminderView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageTimeView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageTitleView;

public class CSMViewPosition extends RelativeLayout {
    public Context mContext;
    public Activity mActivity;

    private CSMessageTimeView timeView;
    private CSMessageAvatarView avatarView;
    private CSMessageBubbleLayout bubbleLayout;
    private CSMessageBubbleView bubbleView;
    private LinearLayout contentLayout;
    private View titleBg;
    private CSMessageTitleView titleView;
    private CSMessageContent contentView;
    private CSMessageReminderView csMessageReminderView;

    private ChatMessage message;

    /**
     * A single params object reused by updatePosition, which changes its margins in place on every
     * bind.
     */
    private RelativeLayout.LayoutParams cLp;

    public CSMViewPosition(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) mContext;
        initView();
    }

    private void initView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        setPadding(0,0,0, ChatSystemUtils.ui2px(20));
        setLayoutParams(lp);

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
        bubbleView.setClipChildren(false);
        bubbleView.setClipToPadding(false);
        bubbleLayout.addView(bubbleView);

        contentLayout = new LinearLayout(mContext);
        cLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Pulls the stack 12 units out over the bubble's padding on the left, top and right; these
        // defaults apply when a message has no bubble.
        cLp.setMargins(-ui2px(12),-ui2px(12),-ui2px(12),0);
        contentLayout.setLayoutParams(cLp);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        bubbleView.addView(contentLayout);

        titleBg = new View(mContext);
        // The background band and the title view are both 55 units tall. The title's -55 top
        // margin pulls it back up over the band inside the vertical layout, so the two overlap.
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ui2px(55));
        titleBg.setLayoutParams(tlp);
        titleBg.setBackground(getLocalDrawable("grand_chat_position_message_title_bg"));
        contentLayout.addView(titleBg);

        titleView = new CSMessageTitleView(mContext);
        // This relies on CSMessageTitleView already having layout params, since getLayoutParams()
        // would otherwise return null.
        titleView.getLayoutParams().height = ui2px(55);
        titleView.setMarginTop(-ui2px(55));
        contentLayout.addView(titleView);

        contentView = new CSMessageContent(mContext);
        // The 12-unit side padding offsets the 12-unit negative margins, so the content text stays
        // inside the bubble.
        contentView.setPadding(ui2px(12),0,ui2px(12),0);
        contentLayout.addView(contentView);

        csMessageReminderView = new CSMessageReminderView(mContext);
        contentLayout.addView(csMessageReminderView);
    }

    public void setMessage(ChatMessage msg,long preMsgTime){
        message=msg;
        // Runs first. A message with a bubble overrides the padding set at creation for the title
        // and content; one without gets the creation values back.
        updatePosition(message);
        timeView.setTime(message,preMsgTime);
        bubbleLayout.updatePosition(message.isFromUser());
        avatarView.setAvatarViewData(message.getChatAvatar());
        avatarView.setAvatarViewPosition(message.isFromUser());
        bubbleView.setChatBubble(message.getChatBubble(),message.isFromUser());
        titleView.setTitleViewData(message);
        // The title colours are fixed and are reapplied on every bind.
        titleView.setTeamTextColor(0xfff7c894);
        titleView.setNameTextColor(0xfff7c894);
        contentView.setMessage(message);
        csMessageReminderView.setChatMessage(message);
        // A toBlack message dims its bubble to 30% for 500 ms and then clears the flag, so it dims
        // only once; otherwise the bubble is reset to full opacity.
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
            bubbleView.setAlpha(1.0f);
        }
    }

    /**
     * Uses the bubble's edge-padding rect, mirrored for messages not from the user. For example,
     * left 20 and right 8 give margins of -20 and -8 and padding of 20 and 8 for the user, and -8
     * and -20 with padding 8 and 20 for others.
     */
    private void updatePosition(ChatMessage message) {
        if(message!=null&&message.getChatBubble()!=null) {
            Rect rect = message.getChatBubble().getEdgePaddingRect();
            int left, right;
            left = message.isFromUser() ? rect.left : rect.right;
            right = message.isFromUser() ? rect.right : rect.left;
            cLp.setMargins(-ui2px(left), -ui2px(rect.top), -ui2px(right), 0);
            // Reassigning the changed params makes the view lay itself out again with the new
            // margins.
            contentLayout.setLayoutParams(cLp);
            titleView.setPadding(ui2px(left), 0, ui2px(right), 0);
            contentView.setPadding(ui2px(left), 0, ui2px(right), 0);
        } else {
            // A reused row goes back to the values it was built with.
            cLp.setMargins(-ui2px(12), -ui2px(12), -ui2px(12), 0);
            contentLayout.setLayoutParams(cLp);
            titleView.setPadding(0, 0, 0, 0);
            contentView.setPadding(ui2px(12), 0, ui2px(12), 0);
        }
    }


    /**
     * The avatar reports clicks and long presses to ChatSystem, while the content stack gets a
     * separate detector whose long press opens the content selector anchored on contentLayout.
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
        ChatGestureDetector.setMessageViewGestureListener(contentLayout, new ChatGestureDetector.OnChatGestureListener() {
            @Override
            public void onClick() {
                ChatSystem.onMsgClickCallUnity(message);
            }

            @Override
            public void onLongPress() {
                ChatContentSelector.show(message,contentLayout);
            }
        });
    }
}
