/*
 * Shows the delivery state of a sent message as a small icon at the bottom of its row: hidden,
 * read, loading or failed. A tap in the failed state resends the message. setStatus swaps the
 * drawables, and updateView resizes the shared layout params for the new state. The status starts
 * at SEND and the constructor sets NONE, so a new view starts hidden.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 *  cs 信息发送状态 view
 */
public class CSMessageSendStatusView extends AppCompatImageView implements View.OnClickListener {
    /**
     * Status codes. NONE, SEND and any code without its own case hide the view.
     */
    public static final int NONE = -1;
    public static final int SEND = 0;
    public static final int REACH = 1;
    public static final int LOADING = 2;
    public static final int FAILED = 3;

    /**
     * Starts at SEND, so the constructor's call with NONE gets past the equality check and hides
     * the view.
     */
    private int status = SEND;
    private RelativeLayout.LayoutParams mLp;
    private ChatMessage mMessage;
    private Context mContext;
    private String failedPic;// gameID 138 使用不同的失败图标
    private int failedSize;


    public CSMessageSendStatusView(Context context) {
        super(context);
        mContext = context;
        initView();
        setStatus(NONE, null);
        setOnClickListener(this);
    }

    private void initView() {
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_SEND_STATUS_ID);
        // The same params object is changed in place by updateView and set again afterwards.
        mLp = new RelativeLayout.LayoutParams(ui2px(40), ui2px(40));
        mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLp.setMargins(0, 0, ui2px(15), 0);
        setLayoutParams(mLp);
        // When Constant.gameID is 138, the failed state uses another icon at 62 units instead of
        // 48.
        if(Constant.gameID!=138) {
            failedPic = "grand_chat_message_send_failed";
            failedSize = 48;
        }else{
            failedPic = "hollywood_chat_message_send_failed";
            failedSize = 62;
        }
    }

    private void updateView() {
        // Stops any animation left over from the previous state.
        clearAnimation();
        switch (status) {
            case SEND:
                // SEND keeps the current size; setStatus has already hidden the view.
                break;
            case REACH:
                // The bottom rule from initView is added again for these states; LOADING keeps
                // whatever rules the params already have.
                mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLp.width = ui2px(40);
                mLp.height = ui2px(40);
                break;
            case LOADING:
                mLp.width = ui2px(48);
                mLp.height = ui2px(48);
                break;
            case FAILED:
                mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLp.width = ui2px(failedSize);
                mLp.height = ui2px(failedSize);
                break;
        }
        // Set again so the changed width, height and rules take effect in the next layout.
        setLayoutParams(mLp);
    }

    public void setStatus(int status, ChatMessage message) {

        // The message is saved before the equality check, so a row rebound with an unchanged
        // status still resends its current message.
        mMessage = message;
        XinydUtils.logD("status: " + status);
        // An unchanged status skips the drawable and size work.
        if (this.status == status) {
            return;
        }
        // Made visible first; the default branch then hides the view for NONE, SEND and unknown
        // codes.
        this.setVisibility(VISIBLE);
        this.status = status;
        switch (status) {
            default:
                setVisibility(GONE);
                break;
            case REACH:
                setBackground(getLocalDrawable("grand_chat_message_read_bg"));
                setImageDrawable(getLocalDrawable("grand_chat_message_read_icon"));
                break;
            case LOADING:
                setBackground(null);
                // Each entry into LOADING installs a new loading drawable.
                setImageDrawable(new CSLoadingDrawable());
                break;
            case FAILED:
                setBackground(null);
                setImageDrawable(getLocalDrawable(failedPic));
                break;
        }
        updateView();
    }

    @Override
    public void onClick(View view) {
        // Resend is only possible from the failed state with a bound message; the row shows
        // sending at once, so a second tap resends nothing.
        if (status == FAILED && mMessage != null) {
            setStatus(LOADING, mMessage);
            ChatMessageUtils.resendMessage(mMessage);
        }
    }
}
