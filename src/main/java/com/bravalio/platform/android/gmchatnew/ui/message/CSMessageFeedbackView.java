/*
 * Shows a divider and a two-button row under a bubble, where the user marks a customer-service
 * answer as solved or unsolved, and reports that choice once. setShowSolved reads the message's
 * state: -1 hides the bar, 0 arms both buttons, and 1 or 2 show the recorded choice. A tap on an
 * armed button writes the choice to the showSolved field, to the ChatMessage and to the server.
 * Because both listeners read that shared field, every later tap on either button returns early.
 * Each PartLayout pairs an icon with a label and switches both between an active and an inactive
 * look.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getMessage;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 给cs评分的布局
 */

public class CSMessageFeedbackView extends LinearLayout {
    private final PartLayout leftPart;
    private final PartLayout rightPart;
    /**
     * Mirrors the bound message's state: -1 hidden, 0 not yet answered, 1 solved, 2 unsolved. The
     * click listeners read it when they fire, not when they were set.
     */
    private int showSolved = -1;

    public CSMessageFeedbackView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Fixed 643 by 104 ui units; the 4-unit line and its 20-unit top margin take the top 24,
        // and the button row fills what is left.
        LayoutParams lp = new LayoutParams(ui2px(643), ui2px(104));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lp);

        ImageView headImageView = new ImageView(context);
        LayoutParams headParams = new LayoutParams(ui2px(643), ui2px(4));
        headParams.setMargins(0, ui2px(20), 0, 0);
        headImageView.setLayoutParams(headParams);
        headImageView.setImageDrawable(getLocalDrawable("grand_gm_chat_storyline_divider_horizontal"));
        headImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(headImageView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // setActive completes the prefix with "true" or "false" to pick the icon drawable.
        leftPart = new PartLayout(context, getMessage("gm_solved"), "grand_gm_chat_judge_message_like_");

        linearLayout.addView(leftPart);
        ImageView dividerView = new ImageView(context);
        dividerView.setLayoutParams(new LayoutParams(ui2px(4), ui2px(93)));
        dividerView.setImageDrawable(getLocalDrawable("grand_gm_chat_storyline_divider_vertical"));
        linearLayout.addView(dividerView);

        rightPart = new PartLayout(context, getMessage("gm_unsolved"), "grand_gm_chat_judge_message_dislike_");
        // Only the unsolved icon gets this extra 5-unit top padding, which shifts it down inside
        // its part.
        rightPart.imageView.setPadding(0, ui2px(5), 0, 0);
        linearLayout.addView(rightPart);

        this.addView(linearLayout);
    }

    public void setShowSolved(ChatMessage chatMessage) {
        // Made visible first because a reused view may have been hidden by an earlier message with
        // -1.
        setVisibility(VISIBLE);

        // Captured when binding, so the listeners send feedback for the message bound by this
        // call.
        final long msgId = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();
        leftPart.textView.setText(getMessage("gm_solved"));
        rightPart.textView.setText(getMessage("gm_unsolved"));
        XinydUtils.logD("showSolved:" + showSolved);
        if (showSolved == -1) {
            setVisibility(GONE);
            return;
        } else if (showSolved == 0) {
            leftPart.setActive(false);
            rightPart.setActive(false);
            // The guard lets only the first tap count: it moves showSolved off 0, so any later tap
            // on either part returns early.
            leftPart.setOnClickListener(new OnClickListener() {//点赞
                @Override
                public void onClick(View v) {
                    if (showSolved != 0) {
                        return;
                    }
                    showSolved = 1;
                    chatMessage.setShowSolved(1);
                    leftPart.setActive(true);
                    // Sends the same code, 1, that is stored on the message, so the server and the
                    // local state agree.
                    NetWorkRequestUtils.sendFeedback(msgId, 1);
                }
            });
            rightPart.setOnClickListener(new OnClickListener() { //点踩
                @Override
                public void onClick(View v) {
                    if (showSolved != 0) {
                        return;
                    }
                    showSolved = 2;
                    chatMessage.setShowSolved(2);
                    rightPart.setActive(true);
                    NetWorkRequestUtils.sendFeedback(msgId, 2);
                }
            });
        } else if (showSolved == 1) {//当已经点过赞的情况
            leftPart.setActive(true);
            rightPart.setActive(false);
        } else if (showSolved == 2) {//当已经点过踩的情况
            leftPart.setActive(false);
            rightPart.setActive(true);
        }
    }


    /**
     * One half of the button row, holding an icon and then a label, side by side and centred.
     */
    class PartLayout extends LinearLayout {
        TextView textView;
        public ImageView imageView;
        private final String imagePrefix;

        /**
         * For example, the prefix "grand_gm_chat_judge_message_like_" with active true loads
         * "grand_gm_chat_judge_message_like_true"; the label gets one of two fully opaque colours.
         */
        public void setActive(boolean active) {
            imageView.setImageDrawable(getLocalDrawable(imagePrefix + (active ? "true" : "false")));
            textView.setTextColor(active ? 0xfffce579 : 0xffa3a3a3);
        }

        public PartLayout(Context context, String text, String imgPrefix) {
            super(context);
            imagePrefix = imgPrefix;
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Zero width with weight 1, so the two parts split the row's width equally, with the
            // 4-unit divider between them.
            setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(36));
            LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tlp.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(tlp);

            imageView = new ImageView(context);

            LayoutParams ilp = new LayoutParams(ui2px(50), ViewGroup.LayoutParams.WRAP_CONTENT);
            ilp.setMargins(0, 0, ui2px(25), 0);
            ilp.gravity = Gravity.CENTER_VERTICAL;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(ilp);
            imageView.setPadding(0, 0, 0, 0);
            textView.setPadding(0, 0, 0, 0);
            addView(imageView);
            addView(textView);
        }
    }
}
