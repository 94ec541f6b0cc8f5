/*
 * Builds one chat list row for a fixed message type and then fills it from a ChatMessage. The
 * constructor creates the whole child tree once: a time view, an avatar, a title, and a bubble
 * layout holding the bubble and its content. The type passed in decides whether translation and
 * send-status views are added. setMessage can then be called again and again on the same row to
 * rebind it, feeding each child its slice of the message. It must follow the same type branches as
 * construction, because the optional children exist only for those types.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverMessageTitleView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class NormalMessageView extends RelativeLayout {

    public Context mContext;
    public Activity mActivity;
    private CSMessageTimeView timeView;
    private BaseMessageAvatarView avatarView;
    private int mType;
    private EverMessageTitleView titleView;
    private CSMessageContent translationView;
    private CSMessageContentView contentView;
    private CSMessageBubbleLayout bubbleLayout;
    private CSMessageBubbleView bubbleView;
    private CSMessageTranslateButton translateButton;
    private CSMessageSendStatusView sendStatusView;
    private ChatMessage message;

    /**
     * context must be an Activity: it is cast straight to Activity, so any other Context throws
     * ClassCastException. viewType is fixed for the row's lifetime and chooses which optional
     * children initChildView creates.
     */
    public NormalMessageView(Context context, int viewType) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        mType = viewType;
        initView();
    }

    private void initView() {
        // AbsListView.LayoutParams make the row full-width and content-high as an item of a
        // list-based container. The bottom padding spaces consecutive rows apart. Child clipping
        // and padding clipping are turned off so children may draw past the row's bounds.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setPadding(0, 0, 0, ChatSystemUtils.ui2px(20));
        setLayoutParams(lp);
        setClipChildren(false);
        setClipToPadding(false);
        initChildView();

    }

    private void initChildView() {
        timeView = new CSMessageTimeView(mContext);
        addView(timeView);

        // The avatar implementation is picked once per row by XinydUtils.isHollywood(). Both kinds
        // are driven through the BaseMessageAvatarView calls in setMessage.
        if (XinydUtils.isHollywood()) {
            avatarView = new HollywoodMessageAvatarView(mContext);
        }
        else {
            avatarView = new CSMessageAvatarView(mContext);
        }
        // A fixed id from ChatSystemViewID is assigned so this child can be referenced by id
        // inside the RelativeLayout.
        avatarView.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
        addView(avatarView);

        titleView = new EverMessageTitleView(mContext);
        addView(titleView);

        bubbleLayout = new CSMessageBubbleLayout(mContext);
        bubbleLayout.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_LAYOUT_ID);
        addView(bubbleLayout);

        bubbleView = new CSMessageBubbleView(mContext);
        bubbleView.setId(ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_ID);
        bubbleLayout.addView(bubbleView);

        // Nesting is bubbleLayout → bubbleView → contentView, and the translation view sits inside
        // contentView under the original text.
        contentView = new CSMessageContentView(mContext, mType);
        bubbleView.addView(contentView);

        // TEXT rows get a translation view, a translate button and a send-status view. IMG rows
        // get only the send-status view. Every other type gets none, so those three fields stay
        // null for it.
        if (mType == MsgType.TEXT.getIntValue() || mType == MsgType.IMG.getIntValue()) {
            if (mType == MsgType.TEXT.getIntValue()) {
                translationView = new CSMessageContent(mContext);
                translationView.setTranslationMode();
                contentView.addView(translationView);
                translateButton = new CSMessageTranslateButton(mContext);
                bubbleLayout.addView(translateButton);
            }
            sendStatusView = new CSMessageSendStatusView(mContext);
            bubbleLayout.addView(sendStatusView);
        }
    }

    public void setMessage(ChatMessage message, long preTimestamp) {
        this.message = message;
        timeView.setTime(message, preTimestamp);
        // 设置控件的布局位置（根据发送位置（左侧或右侧）和自己的位置（左侧或右侧）的匹配情况来决定）
        bubbleLayout.updatePosition(message.isFromUser());
        // 设置头像的位置
        avatarView.setAvatarViewData(this.message.isFromUser());
        avatarView.setAvatarViewPosition(this.message.isFromUser());
        // 头像和下方聊天框上方的内容
        titleView.setTitleViewData(this.message);
        // 初始化（刷新）消息气泡的背景
        bubbleView.setChatBubble(this.message.isFromUser());
        // 消息内容
        contentView.setChatMessage(this.message);

        // Mirrors the construction branches exactly. Touching translationView, translateButton or
        // sendStatusView for another type would hit a null field.
        if (mType == MsgType.TEXT.getIntValue() || mType == MsgType.IMG.getIntValue()) {
            if (mType == MsgType.TEXT.getIntValue()) {
                translationView.setMessage(this.message);
                translateButton.setStatus(this.message);
            }
            sendStatusView.setStatus(this.message.getSendStatus(), this.message);
        }
    }
}
