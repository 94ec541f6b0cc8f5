/*
 * Builds the send button as a RelativeLayout whose size, margins, background and optional centered
 * icon depend on Constant.gameID, all set once in the constructor. Its layout params are
 * LinearLayout ones because InputLayout adds it to a horizontal LinearLayout row.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class SendButton extends RelativeLayout {

    private Context mContext;
    /**
     * Only the 138 and default cases create the icon; in the other cases it stays null and the
     * background alone shows.
     */
    private ImageView iconView;

    public SendButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Sizes are design units converted by ChatSystemUtils.ui2px; game ids not listed take the
        // default case.
        switch (Constant.gameID) {

            case 133: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(84),
                        ChatSystemUtils.ui2px(86));
                // The bottom margin lifts the button off the bottom edge of the row, which
                // InputLayout aligns its children to.
                lp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(27));

                setLayoutParams(lp);

                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_input_send_btn"));
            }

                break;
            
            case 93:
            case 97: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(143),
                        ChatSystemUtils.ui2px(86));
                lp.setMargins(0, 0, ChatSystemUtils.ui2px(6), ChatSystemUtils.ui2px(5));
                setLayoutParams(lp);
                setPadding(0, 0, 0, 0);

                setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_send_btn"));
                // Click sounds are turned off here and in the default case.
                setSoundEffectsEnabled(false);
            }
                break;
            case 138: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(96),
                        ChatSystemUtils.ui2px(96));
                lp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(32));
                setLayoutParams(lp);
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                // Starts with the disabled background; InputLayout.changeToolStatus swaps
                // backgrounds by text length when XinydUtils.isHollywood() is true.
                setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg_disabled"));

                iconView = new ImageView(mContext);
                LayoutParams iconLp = new LayoutParams(ChatSystemUtils.ui2px(80), ChatSystemUtils.ui2px(80));
                // CENTER_IN_PARENT centers the icon, and FIT_XY stretches the drawable to fill the
                // 80 by 80 box whatever its aspect ratio.
                iconLp.addRule(CENTER_IN_PARENT);
                iconView.setLayoutParams(iconLp);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_send_btn"));
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(iconView);
            }
            break;

            default:
                // Default: a 200 by 84 button with 28 units of right and bottom margin and a 62 by
                // 62 icon centered on it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(200),
                        ChatSystemUtils.ui2px(84));
                lp.setMargins(0, 0,ChatSystemUtils.ui2px(28),ChatSystemUtils.ui2px(28));
                setLayoutParams(lp);
                setPadding(0, 0, 0, 0);
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
                setSoundEffectsEnabled(false);
                iconView = new ImageView(mContext);
                LayoutParams iconLp = new LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));
                iconLp.addRule(CENTER_IN_PARENT);
                iconView.setLayoutParams(iconLp);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_send_btn"));
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(iconView);
                break;
        }
    }
}
