/*
 * Shows a message's delivery state as a small image beside its bubble: an empty read background
 * once sent, a read icon once reached, a loading spinner while pending, and a failed icon that
 * resends the message when tapped. setStatus swaps the background and image only when the state
 * changes, then updateView resizes the shared layout params for that state. onClick acts on the
 * status and message stored by the last setStatus call.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.ui.message.CSLoadingDrawable;

public class CSMessageSendStatusView extends AppCompatImageView implements View.OnClickListener {
    public static final int NONE = -1;
    public static final int SEND = 0;
    public static final int REACH = 1;
    public static final int LOADING = 2;
    public static final int FAILED = 3;

    /**
     * Starts at SEND so that the constructor's setStatus(NONE, null) differs from it and passes
     * the equality check. That first call falls to the default branch and hides the view.
     */
    private int status = SEND;

    /**
     * One params object is kept and changed in place by updateView. Rules added earlier, such as
     * ALIGN_PARENT_BOTTOM, therefore stay in effect in later states.
     */
    private RelativeLayout.LayoutParams mLp;

    private ChatMessage mMessage;

    private Context mContext;

    public CSMessageSendStatusView(Context context) {
        super(context);
        mContext = context;
        initView();
        setStatus(NONE, null);

        setOnClickListener(this);
    }

    private void initView() {
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_SEND_STATUS_ID);
        mLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(40));
        mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLp.setMargins(0, 0, ChatSystemUtils.ui2px(10), 0);
        setLayoutParams(mLp);
    }

    private void updateView() {
        // Stops any animation left from the previous state before resizing. NONE matches no case
        // and keeps the current size.
        clearAnimation();

        switch (status) {
            case SEND:
            case REACH:
                mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLp.width = ChatSystemUtils.ui2px(40);
                mLp.height = ChatSystemUtils.ui2px(40);
                break;
            case LOADING:
                mLp.width = ChatSystemUtils.ui2px(48);
                mLp.height = ChatSystemUtils.ui2px(48);
                break;
            case FAILED:
                mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLp.width = ChatSystemUtils.ui2px(48);
                mLp.height = ChatSystemUtils.ui2px(48);
                break;
        }
        setLayoutParams(mLp);
    }

    public void setStatus(int status, ChatMessage message) {
        // The message is stored before the early return. A reused view that keeps the same state
        // then resends the message it now shows, not the one it was first bound to.
        mMessage = message;
        if (this.status == status)
            return;

        setVisibility(View.VISIBLE);

        this.status = status;
        switch (status) {
            case SEND:
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_read_bg"));
                setImageDrawable(null);
                break;
            case REACH:
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_read_bg"));
                setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_read_icon"));
                break;
            case LOADING:
                setBackground(null);
                setImageDrawable(new CSLoadingDrawable());
                break;
            case FAILED:
                setBackground(null);
                setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_send_failed"));
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
        updateView();
    }

    @Override
    public void onClick(View v) {
        // 3 is FAILED. Taps in any other state, or before a message is bound, do nothing.
        if (status == FAILED && mMessage != null) {
            ChatMessageUtils.resendMessage(mMessage);
        }
    }

}
