/*
 * Builds the body of one customer-service chat bubble as a vertical stack, then fills it from a
 * ChatMessage. The constructor picks the child views once, from the message type it is given. The
 * title tag always comes first. Image messages get only an image; every other type gets a content
 * block, at most one type-specific block, and a feedback bar. setChatMessage must get a message of
 * the type the view was built for, because it calls setters only on the children made for that
 * type.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;

/**
 * cs 聊天，气泡内容
 * 分别设置 cs特殊tag、强提问部分、故事线分割线、判断条、分享条、引用部分
 */
public class CSMessageContentView extends LinearLayout {
    private CSMessageStorylineView csMessageStorylineView;
    private CSMessageStarJudgementView csMessageJudgementView;
    private CSMessageSpecialBannerView csMessageSpecialBannerView;
    private CSMessageContent csMessageContent;
    private CSMessageRefView csMessageRefView;
    private CSMessageFeedbackView csMessageFeedbackView;
    private GrandCSMessageTitleView csMessageTitleView;
    private CSMessageImage csMessageImage;

    /**
     * Read by the long-press listeners when they fire, so they open the selector for the most
     * recently bound message, or for null before the first bind.
     */
    private ChatMessage mMessage;
    private Context mContext;

    public CSMessageContentView(Context context, int messageType) {
        super(context);
        mContext = context;
        initView(messageType);
    }

    private void initView(int messageType) {
        MsgType msgType = MsgType.getByIntValue(messageType);
        setOrientation(VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        // 首先是 cs 特殊 tag 条
        // tag 条下方：按照消息类型添加不同内容
        csMessageTitleView = new GrandCSMessageTitleView(mContext);
        addView(csMessageTitleView);

        // 长按弹出文字选择框
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChatContentSelector.show(mMessage, CSMessageContentView.this);
                return true;
            }
        });

        if (msgType == MsgType.IMG) {
            csMessageImage = new CSMessageImage(mContext);
            // CSMessageImage sets its own click listener for preview, which makes it clickable and
            // takes the touches itself, so the bubble's long press would not fire over the image
            // without this second listener.
            csMessageImage.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ChatContentSelector.show(mMessage, CSMessageContentView.this);
                    return true;
                }
            });
            addView(csMessageImage);
            // Image bubbles stop here with only the title and the image, so csMessageContent and
            // csMessageFeedbackView stay null for them; setChatMessage checks the feedback view
            // for this reason.
            return;
        }

        csMessageContent = new CSMessageContent(mContext);
        addView(csMessageContent);

        // At most one of the storyline, judgement or share banner blocks is added, and it goes
        // below the content.
        if (msgType == MsgType.STORYLINE_NEW || msgType == MsgType.QUESTION_ANSWER) {
            csMessageStorylineView = new CSMessageStorylineView(mContext);
            addView(csMessageStorylineView);
        } else if( msgType == MsgType.JUDGEMENT) {
            csMessageJudgementView = new CSMessageStarJudgementView(mContext);
            addView(csMessageJudgementView);
        } else if (msgType == MsgType.SHARE_GIFTBAG ||
                msgType == MsgType.SHARE_HELP_CENTER ||
                msgType == MsgType.SHARE_ACTIVITY ||
                msgType==MsgType.SHARE_INFO_CENTER) {
            csMessageSpecialBannerView = new CSMessageSpecialBannerView(mContext);
            addView(csMessageSpecialBannerView);
        }

        // Only plain text messages get the quote strip, placed after any type-specific block and
        // before the feedback bar.
        if (msgType == MsgType.TEXT) {
            csMessageRefView = new CSMessageRefView(mContext);
            addView(csMessageRefView);
        }

        csMessageFeedbackView = new CSMessageFeedbackView(mContext);
        addView(csMessageFeedbackView);
    }

    public void setChatMessage(final ChatMessage message) {
        mMessage = message;
        csMessageTitleView.setTitleViewData(message);

        // Null for image bubbles, which never create a feedback bar.
        if (csMessageFeedbackView != null) {
            csMessageFeedbackView.setShowSolved(message);
        }
        // Types with no case here get only the title and feedback data; their content block stays
        // empty.
        switch (message.getMsgType()) {
            // No break: after filling the quote strip, TEXT falls through to set the content in
            // the same way as the reply types.
            case TEXT:
                csMessageRefView.setMessage(message);
            case FORM_ANSWER:
            case QUESTION_ANSWER_REPLAY:
            case STORYLINE_NEW_REPLY:
                csMessageContent.setMessage(message);
                break;
            case STORYLINE_NEW:
            case QUESTION_ANSWER:
                csMessageContent.setMessage(message);
                csMessageStorylineView.setMessage(message);
                break;
            case SHARE_GIFTBAG:
            case SHARE_HELP_CENTER:
            case SHARE_ACTIVITY:
            case SHARE_INFO_CENTER:
                csMessageContent.setMessage(message);
                csMessageSpecialBannerView.setChatMessage(message);
                break;
            case IMG:
                csMessageImage.setImageMessage(message.getImageMessage());
                // The title's width is known only after layout, so a global-layout listener hands
                // it to the image, which then widens to at least the title. The listener removes
                // itself inside the callback so it runs only once and not on every later layout
                // pass.
                csMessageTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        csMessageImage.setTitleWidth(csMessageTitleView.getWidth());
                        csMessageTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                break;
            case JUDGEMENT:
                csMessageContent.setMessage(message);
                csMessageJudgementView.setMessage(message);
                break;
        }
    }
}
