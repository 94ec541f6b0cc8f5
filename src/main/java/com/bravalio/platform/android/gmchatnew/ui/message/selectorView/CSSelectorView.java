/*
 * Content of the long-press popup for a chat message: an optional up arrow, a dark rounded bar
 * with copy and reply buttons, and an optional down arrow, stacked vertically. setSelectorData is
 * called before every display. It resets all children, remembers the message, shows the one arrow
 * pointing toward the pressed view, shows the buttons that fit the message type, and reports
 * whether anything is worth showing. Button clicks act on the remembered message through the
 * clipboard or MsgListViewModel live data, then close the popup via ChatContentSelector.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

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

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSSelectorView extends LinearLayout {

    private Activity mActivity;
    private CSSelectorButton copyButton;
    private CSSelectorButton replyButton;
    private ImageView upArrowImage;
    private ImageView arrowImage;
    private ChatMessage mChatMessage;

    public CSSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        upArrowImage = new ImageView(mActivity);
        LayoutParams ulp = new LayoutParams(ui2px(44), ui2px(28));
        upArrowImage.setLayoutParams(ulp);
        upArrowImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_copy_arr"));
        // Same arrow image as the bottom one, flipped vertically with scaleY -1 so it points up at
        // a view below the popup.
        upArrowImage.setScaleY(-1);
        addView(upArrowImage);
        upArrowImage.setVisibility(View.GONE);

        LinearLayout textLayout = new LinearLayout(mActivity);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(80));
        textLayout.setLayoutParams(tlp);
        // Rounded dark background for the button bar; the corner radius is in dp, unlike the ui2px
        // sizes elsewhere.
        GradientDrawable textDrawable = new GradientDrawable();
        textDrawable.setColor(Color.rgb(43,43,43));
        textDrawable.setCornerRadius(XinydUtils.dip2px(mActivity, 5.0F));
        textLayout.setBackground(textDrawable);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(textLayout);


        copyButton = new CSSelectorButton(mActivity);
        copyButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_copy"));
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text of the message from the last setSelectorData call; mChatMessage
                // is null until that call.
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", mChatMessage.getMessage());
                cmb.setPrimaryClip(clipData);
                hideContentSelector();
                // The success notice is published through the shared alertString live data rather
                // than shown here.
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });

        replyButton = new CSSelectorButton(mActivity);
        replyButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_reply"));
        replyButton.setText(ChatSystemUtils.getMessage("reply"));
        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing the message to refMessageLiveData hands it to whatever observes
                // replies; the popup itself only closes.
                MsgListViewModel.refMessageLiveData.setValue(mChatMessage);
                hideContentSelector();
            }
        });

        textLayout.addView(copyButton);
        textLayout.addView(replyButton);

        arrowImage = new ImageView(mActivity);
        LayoutParams lp1 = new LayoutParams(ui2px(44), ui2px(28));
        arrowImage.setLayoutParams(lp1);
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_copy_arr"));
        addView(arrowImage);
    }

    /**
     * Always starts from hideAllView so no button or arrow from the previous message stays
     * visible. The return value tells ChatContentSelector whether to open the popup at all.
     */
    public boolean setSelectorData(boolean isUpwards, ChatMessage message) {
        hideAllView();
        mChatMessage = message;

        // isUpwards true means the popup sits above the view, so the down arrow points at it.
        if (isUpwards) {
            arrowImage.setVisibility(View.VISIBLE);
        }
        else {
            upArrowImage.setVisibility(View.VISIBLE);
        }

        int viewNum = 0;

        // Copy is offered for every type except IMG, since it copies getMessage() text.
        if (message.getMsgType() != MsgType.IMG) {
            copyButton.show(false);
            copyButton.setText(ChatSystemUtils.getMessage("copy"));
            viewNum++;
        }

        if (ChatConst.isRefType(message.getMsgType())) {
            // Reply shows a divider only when copy is already visible. Example: a TEXT message of
            // a ref type gets copy, then reply with a divider; an IMG of a ref type gets reply
            // alone with no divider.
            replyButton.show(viewNum > 0);
            replyButton.setText(ChatSystemUtils.getMessage("reply"));
            viewNum++;
        }

        // False when no button was shown, e.g. an IMG message whose type is not a ref type. The
        // caller then shows nothing.
        return viewNum > 0;
    }

    private void hideAllView() {
        copyButton.hide();
        replyButton.hide();
        upArrowImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
    }

    private void hideContentSelector() {
        ChatContentSelector.hide();
    }
}
