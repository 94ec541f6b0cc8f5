/*
 * Builds the chat's bottom input bar and keeps it in step with the input status of whichever
 * channel is current. The constructor places the quote view above a horizontal row of text field,
 * emoji, image and send buttons, hands itself to ChatInputManager, then runs updateInputStatus
 * once so the bar opens in the right state. updateInputStatus can be called again later to push a
 * new status into all four controls. The remaining methods forward to the text field or the quote
 * view.
 */
package com.bravalio.platform.android.chatsystem.widget.chatInput;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatInputManager;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatInputStatus;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputEditText;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputEmojiButton;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputRefView;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputSendButton;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatSendImageButton;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;

/**
 * The input bar at the bottom of the chat (id 3): the quote bar over a row of text field, emoji,
 * image and send buttons (mirrored for ar_SA). It follows the current channel's input status.
 */
public class CSChatInputLayout extends LinearLayout {
    private CSChatInputRefView refView;
    private CSChatInputEditText editText;
    private CSChatInputEmojiButton emojiButton;
    private CSChatSendImageButton imageButton;
    private CSChatInputSendButton sendButton;

    public CSChatInputLayout(Context context) {
        super(context);
        // RelativeLayout params, so ALIGN_PARENT_BOTTOM only takes effect when the parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(lp);
        setId(ChatSystemViewID.CS_CHAT_INPUT_LAYOUT_ID);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(43, 40, 38));

        refView = new CSChatInputRefView(context);
        addView(refView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.BOTTOM);
        // With baseline alignment off, the row lines children up by their bottom edges through the
        // BOTTOM gravity. The buttons stay at the bottom even when the text field grows taller
        // than them.
        row.setBaselineAligned(false);
        editText = new CSChatInputEditText(context);
        emojiButton = new CSChatInputEmojiButton(context);
        imageButton = new CSChatSendImageButton(context);
        sendButton = new CSChatInputSendButton(context);
        // The same four views are added in reverse order for ar_SA, so the text field sits at the
        // right end. Constant.language must be non-null here, or equals throws.
        if (Constant.language.equals("ar_SA")) {
            row.addView(sendButton);
            row.addView(imageButton);
            row.addView(emojiButton);
            row.addView(editText);
        } else {
            row.addView(editText);
            row.addView(emojiButton);
            row.addView(imageButton);
            row.addView(sendButton);
        }
        addView(row);

        // Every child field is already assigned at this point, so updateInputStatus finds all the
        // views it updates.
        ChatInputManager.bindView(this);
        updateInputStatus();
    }

    /**
     * With no current channel the empty-channel status (-255) applies: disabled, with its tip.
     */
    public void updateInputStatus() {
        ChatChannel channel = ChatChannelUtils.getCurChannel();
        // The manager is asked by channel id, and the returned status must not be null because its
        // type and tip are read at once.
        ChatInputStatus status = ChatInputManager.getChatInputStatus(channel == null ? ChatSystemStatus.DEFAULT_PRIVATE_ID : channel.getChannelId());
        // Only the DISABLE type counts as disabled. The send button receives the whole status
        // rather than this flag.
        boolean disabled = status.getType() == ChatInputStatus.DISABLE;
        sendButton.setStatus(status);
        editText.setDisabled(disabled, status.getInputTip());
        editText.changeWidth();
        emojiButton.setDisabled(disabled);
        imageButton.isShow();
    }

    public void clearInput() {
        editText.clearInput();
    }

    public void focus() {
        // Focus is requested before the keyboard is shown, so the keyboard opens for this field.
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText);
    }

    public void setRefChatMessage(ChatMessage chatMessage) {
        refView.setRefChatMessage(chatMessage);
    }
}
