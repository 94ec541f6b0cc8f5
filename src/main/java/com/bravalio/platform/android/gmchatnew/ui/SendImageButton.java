/*
 * Builds the chat input's image button, choosing its size, margins and background drawable once at
 * construction from the global game ID, and adds a centered icon child in some cases. Its layout
 * params are LinearLayout ones, so it expects a LinearLayout parent even though it arranges its
 * own child as a RelativeLayout. Nothing is recomputed later, so changing Constant.gameID or
 * Constant.language after construction does not affect an existing instance.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

public class SendImageButton extends RelativeLayout {

    private Context mContext;
    /**
     * Only the 138 branch and the fallback branch create this icon. For games 93, 97 and 133 it
     * stays null, so callers must check it before use.
     */
    ImageView iconView;
    public SendImageButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        if(Constant.gameID == 93 || Constant.gameID == 97){
            int w = ui2px(85);
            int h = ui2px(86);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            // For ar_SA the 12-unit side margin moves from the right edge to the left, mirroring
            // the row for right-to-left reading. The 5-unit bottom margin is unchanged.
            if(Constant.language.equals("ar_SA")){
                params.setMargins(ui2px(12),0,0,ui2px(5));
            }else{
                params.setMargins(0,0,ui2px(12),ui2px(5));
            }
            setLayoutParams(params);
            setPadding(0,0,0,0);
            setBackground(getLocalDrawable("mafia_chat_input_image_btn"));
            setSoundEffectsEnabled(false);

        }
        else if(Constant.gameID == 133){
            int w = ui2px(84);
            int h = ui2px(86);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.setMargins(0,0,ui2px(25),ui2px(27));
            setLayoutParams(params);
            setPadding(0,0,0,0);
            setBackgroundColor(Color.argb(0,0,0,0));
            setBackground(getLocalDrawable("projectg_chat_input_tool_btn"));
            setSoundEffectsEnabled(false);
        }
        else if(Constant.gameID == 138) {
            int w = ui2px(96);
            int h = ui2px(96);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.setMargins(0,0,ui2px(46),ui2px(32));
            setLayoutParams(params);
            setPadding(0,0,0,0);
            setBackgroundColor(Color.argb(0,0,0,0));
            setBackground(getLocalDrawable("hollywood_chat_btn_send_bg"));
            setSoundEffectsEnabled(false);

            // An 80-unit icon centered in the 96-unit background leaves an 8-unit border on every
            // side, and FIT_XY stretches the drawable to fill that box exactly.
            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(ui2px(80),ui2px(80));
            iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iconView = new ImageView(mContext);
            iconView.setLayoutParams(iconViewParams);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageDrawable(getLocalDrawable("hollywood_chat_input_send_image_btn"));
            addView(iconView);

        } else {
            int w = ui2px(92);
            int h = ui2px(84);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            // This mirrors the first branch: the 10-unit margin swaps sides for ar_SA, and the
            // 28-unit bottom margin stays.
            if (Constant.language.equals("ar_SA")) {
                params.setMargins(ui2px(10), 0, 0, ui2px(28));
            } else {
                params.setMargins(0, 0, ui2px(10), ui2px(28));
            }
            setBackground(getLocalDrawable("grand_chat_red_btn_bg"));
            setLayoutParams(params);
            setPadding(0, 0, 0, 0);
            setSoundEffectsEnabled(false);

            // A 62-unit icon centered in the 92 by 84 button leaves 15 units to the left and right
            // and 11 above and below.
            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(ui2px(62),ui2px(62));
            iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iconView = new ImageView(mContext);
            iconView.setLayoutParams(iconViewParams);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageDrawable(getLocalDrawable("grand_chat_input_image_btn"));
            addView(iconView);
        }

    }
}
