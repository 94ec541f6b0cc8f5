/*
 * Shows the translate control beside a chat message, following the message's own translate status.
 * RAW and HIDE show a translate icon, LOADING a spinner, SHOW a collapse icon, and any other state
 * shows nothing. setStatus maps the message to an icon, size and visibility, and starts a
 * translation at once when auto translate is on. onClick only advances the status stored on the
 * message, so the icon changes the next time setStatus is called with it.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatConst;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.ui.message.CSLoadingDrawable;

public class CSMessageTranslateButton extends AppCompatImageView implements View.OnClickListener {
    public static final int NONE = 0;

    public static final int RAW = 1;
    public static final int LOADING = 2;
    public static final int SHOW = 3;
    public static final int HIDE = 4;
    public static final int SAME = 5; // 原内容与翻译后内容一致。不显示按钮到UI


    private int status;
    private ChatMessage message;
    private RelativeLayout.LayoutParams mLp;


    public CSMessageTranslateButton(Context context) {
        super(context);
        initView();
        setOnClickListener(this);
    }

    private void initView() {
        mLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(64), ChatSystemUtils.ui2px(64));
        // Placed to the right of the sibling whose id is 5, and centered vertically in the parent.
        mLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_ID);
        mLp.setMargins(ChatSystemUtils.ui2px(20), 0, 0, 0);
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_TRANSLATE_BUTTON);
        mLp.addRule(RelativeLayout.CENTER_VERTICAL);

        setLayoutParams(mLp);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setStatus(ChatMessage message) {
        setVisibility(VISIBLE);
        clearAnimation();
        this.message = message;
        // message must be non-null here, because getTranslateStatus is called on it without a
        // check.
        status = message.getTranslateStatus();
        // When translations are switched off globally, NONE forces the button GONE whatever the
        // message's state.
        if (!ChatSystemStatus.getShowTranslation()) {
            status = NONE;
        }
        // Auto translate turns RAW into a request right away and writes LOADING back to the
        // message, so a later bind does not request again.
        if (ChatConst.isAutoTranslate() && status == RAW) {
            ChatSystem.getTranslationCallUnity(this.message);
            status = LOADING;
            this.message.setTranslateStatus(status);
        }
        switch (status) {
            case RAW:
                setSize(64, 64);
                setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_translate_button"));
                break;
            case LOADING:
                // The spinner is drawn smaller, at 48 rather than 64 units.
                setSize(48, 48);
                setImageDrawable(new CSLoadingDrawable());
                break;
            case SHOW:
                setSize(64, 64);
                setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_translate_collapse"));
                break;
            case HIDE:
                setSize(64, 64);
                setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_translate_button"));
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    private void setSize(int width, int height) {
        mLp.width = ChatSystemUtils.ui2px(width);
        mLp.height = ChatSystemUtils.ui2px(height);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        if (message == null) {
            return;
        }
        // Uses the status from the last setStatus, which is NONE when translation display is off,
        // or LOADING after a tap asked for a translation. Taps in LOADING, NONE or SAME do nothing.
        switch (status) {
            case RAW:
                ChatSystem.getTranslationCallUnity(message);
                status = LOADING;
                message.setTranslateStatus(LOADING);
                break;
            case SHOW:
                message.setTranslateStatus(HIDE);
                break;
            case HIDE:
                message.setTranslateStatus(SHOW);
                break;
        }
    }
}
