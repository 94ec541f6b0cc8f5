/*
 * Builds a reusable popup for one chat message: an upward arrow on top (hidden at first), a dark
 * rounded row of copy, report, go-to and reply buttons, and a bottom arrow. setSelectorData clears
 * every part and then chooses one arrow and a set of buttons. It bases that choice on the message
 * type, its position flag, its sender and the current channel type, and returns whether any button
 * is visible. Each button acts on the stored message and then closes the popup through
 * ChatContentSelector.
 */
package com.bravalio.platform.android.chatsystem.widget.common.selectorView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.ChatContentSelector;
import com.bravalio.platform.android.chatsystem.ChatInputManager;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.model.ChatConst;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.CSSelectorButton;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSSelectorView extends LinearLayout {
    private Activity mActivity;
    private CSSelectorButton copyButton;
    private CSSelectorButton reportButton;
    private CSSelectorButton gotoButton;
    private CSSelectorButton replyButton;
    private ImageView upArrowImage;
    private ImageView arrowImage;
    /**
     * Set only by setSelectorData and replaced on each call; null until the first call.
     */
    private ChatMessage mChatMessage;


    public CSSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        upArrowImage = new ImageView(mActivity);
        LayoutParams params = new LayoutParams(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(28));
        upArrowImage.setLayoutParams(params);
        upArrowImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_copy_arr"));
        // Flips the same arrow drawable vertically, so the top arrow is the mirror image of the
        // bottom one.
        upArrowImage.setScaleY(-1);
        addView(upArrowImage);
        upArrowImage.setVisibility(GONE);

        LinearLayout buttonRootView = new LinearLayout(mActivity);
        // The height is fixed at 80 ui units, and the width wraps whichever buttons are visible.
        LayoutParams rootViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(80));
        buttonRootView.setLayoutParams(rootViewParams);
        GradientDrawable buttonRootViewGD = new GradientDrawable();
        buttonRootViewGD.setColor(Color.rgb(0x2B, 0x2B, 0x2B));
        buttonRootViewGD.setCornerRadius(XinydUtils.dip2px(mActivity, 5.0F));
        buttonRootView.setBackground(buttonRootViewGD);
        buttonRootView.setOrientation(LinearLayout.HORIZONTAL);
        buttonRootView.setGravity(Gravity.CENTER_VERTICAL);

        copyButton = new CSSelectorButton(mActivity);
        copyButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_copy"));
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        // The click listeners read mChatMessage, so setSelectorData must run before the popup is
        // shown.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the message's common content as plain text; the clipboard is written
                // before the popup is hidden and the tip is shown.
                ClipData clip = ClipData.newPlainText("Label", mChatMessage.getCommonContent());
                clipboard.setPrimaryClip(clip);
                hideContentSelector();
                ChatSystem.showTipView(ChatSystemUtils.getMessage("copy_success"));
            }
        });

        reportButton = new CSSelectorButton(mActivity);
        reportButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_report"));
        reportButton.setText(ChatSystemUtils.getMessage("report"));
        reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report and go-to pass the same channel id and chat id to ChatSystem and differ
                // only in the action string.
                ChatSystem.reportOrGoToMessageCallUnity("reportMessage", mChatMessage.getChannelId(), mChatMessage.getChatId());
                hideContentSelector();
            }
        });

        gotoButton = new CSSelectorButton(mActivity);
        gotoButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_goto"));
        gotoButton.setText(ChatSystemUtils.getMessage("goto"));
        gotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSystem.reportOrGoToMessageCallUnity("gotoPosition", mChatMessage.getChannelId(), mChatMessage.getChatId());
                hideContentSelector();
            }
        });

        replyButton = new CSSelectorButton(mActivity);
        replyButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_reply"));
        replyButton.setText(ChatSystemUtils.getMessage("reply"));
        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reply sends nothing; it hands the message to ChatInputManager as the reference
                // for the next input.
                ChatInputManager.setRefChatMessage(mChatMessage);
                hideContentSelector();
            }
        });



        // The order of these addView calls fixes the left-to-right order of the buttons.
        buttonRootView.addView(copyButton);
        buttonRootView.addView(reportButton);
        buttonRootView.addView(gotoButton);
        buttonRootView.addView(replyButton);
        addView(buttonRootView);


        arrowImage = new ImageView(mActivity);
        LayoutParams arrowParams = new LayoutParams(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(28));
        arrowImage.setLayoutParams(arrowParams);
        // The bottom arrow is not flipped and starts visible, unlike the top one, until
        // setSelectorData first runs hideAllView.
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_copy_arr"));
        addView(arrowImage);
    }

    public boolean setSelectorData(boolean isShowInUpSide, ChatMessage chatMessage) {

        // The view is reused between messages, so every button and both arrows are hidden first;
        // otherwise buttons from the previous message would stay visible.
        hideAllView();
        boolean hasPosition = chatMessage.isNormalWithPosition();
        mChatMessage = chatMessage;

        boolean isHasButton = false;
        // Exactly one arrow ends up visible: the bottom arrow when isShowInUpSide is true, and the
        // flipped top arrow otherwise.
        if (isShowInUpSide) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            upArrowImage.setVisibility(VISIBLE);
        }

        int shownButtonNum = 0;
        // chat type 0: plain text message
        if(chatMessage.getChatType() == ChatMessage.NORMAL) {
            int copyButtonNum = 0;
            if (chatMessage.getChatType() == ChatMessage.NORMAL) {
                copyButtonNum = 1;
                // The show argument is false only for the leftmost visible button; each button
                // shown after another one gets true.
                copyButton.show(false);
            }
            shownButtonNum += copyButtonNum;
            if (hasPosition) {
                gotoButton.show(true);
                shownButtonNum++;
            } else {
                if (chatMessage.isFromUser() == false) {
                    reportButton.show(true);
                    shownButtonNum++;
                }
            }
        }

        // Reply needs both a ref-type message and a current channel that is not a no-ref channel.
        // A non-normal ref-type message gets reply alone, shown with false, and the count becomes
        // 1.
        if(!ChatConst.isNoRefChannel(ChatChannelUtils.getCurChannel().getChannelType()) && ChatConst.isRefType(chatMessage.getChatType())) {
            replyButton.show(shownButtonNum > 0);
            shownButtonNum++;
        }

        // A count of zero returns false, meaning only an arrow is visible and the button row is
        // empty.
        if(shownButtonNum > 0) {
            isHasButton = true;
        }
        return isHasButton;
    }

    /**
     * Buttons are hidden through their own hide method, and the arrows are set to GONE so they
     * take no space.
     */
    private void hideAllView() {
        copyButton.hide();
        reportButton.hide();
        gotoButton.hide();
        replyButton.hide();
        upArrowImage.setVisibility(GONE);
        arrowImage.setVisibility(GONE);
    }

    /**
     * All four click handlers close the popup through this method after their action.
     */
    private void hideContentSelector() {
        ChatContentSelector.hide();
    }
}
