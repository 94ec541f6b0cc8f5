/*
 * Button that switches the chat input between the emoji panel and the keyboard. A click, ignored
 * while disabled, reports "emoji" to Unity, toggles the emoji panel state in ChatSystemStatus, and
 * focuses the input when the panel ends up closed. The click does not change the icon itself:
 * event 2 does, passing its ifShow flag to changeView, and mIfEmoji keeps the last state.
 */
package com.bravalio.platform.android.chatsystem.widget.chatInput.inputView;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatInputManager;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;

import org.json.JSONObject;

public class CSChatInputEmojiButton extends RelativeLayout implements View.OnClickListener{

    private Activity mActivity;
    private Context mContext;

    private boolean mDisabled = false;
    private boolean mIfEmoji = false;

    ImageView iconView;

    private EventBus.EventListener mOnEmojiViewListener;

    private String emojiImg;
    private String keyboardImg;

    public CSChatInputEmojiButton(Context context) {
        super(context);
        this.mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity)context;

        initView();
        initChildView();
        initEvents();
    }

    private void initView() {
        int EMOJI_BTN_WIDTH = ChatSystemUtils.ui2px(92);
        int EMOJI_BTN_HEIGHT = ChatSystemUtils.ui2px(84);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(EMOJI_BTN_WIDTH, EMOJI_BTN_HEIGHT);
        // Overwritten right below by the language branch.
        lp.setMargins(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(28));
        if (Constant.language.equals("ar_SA")) {
            // ar_SA moves the 10 gap to the left side to mirror the layout.
            lp.setMargins(ChatSystemUtils.ui2px(10), 0, 0, ChatSystemUtils.ui2px(28));
        } else {
            lp.setMargins(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(28));
        }

        this.emojiImg = "grand_chat_input_emoji_btn";
        this.keyboardImg = "grand_chat_input_keyboard_btn";

        this.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        this.setSoundEffectsEnabled(false);
        this.setGravity(Gravity.CENTER);
    }

    private void initChildView() {
        int ICON_EMOJI_WIDTH = ChatSystemUtils.ui2px(62);
        int ICON_EMOJI_HEIGHT = ChatSystemUtils.ui2px(62);
        RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(ICON_EMOJI_WIDTH, ICON_EMOJI_HEIGHT);
        iconViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.iconView = new ImageView(this.mContext);
        this.iconView.setLayoutParams(iconViewLayoutParams);
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(emojiImg));
        this.addView(iconView);
    }

    private void initEvents() {
        this.setOnClickListener(this);

        this.mOnEmojiViewListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject param) {
                boolean ifShow = param.optBoolean("ifShow");
                changeView(ifShow);
            }
        };
        // Event 2 carries "ifShow"; a missing key reads as false and shows the emoji icon.
        EventBus.getDefault().registerListener(2, this.mOnEmojiViewListener);
    }

    @Override
    public void onClick(View v) {
        if (mDisabled) return;
        ChatSystem.onButtonClickCallUnity("emoji");

        ChatSystemStatus.triggerEmojiView();
        // Checked after the toggle: if the panel is now closed, focusing the input brings the
        // keyboard back.
        if(!ChatSystemStatus.isEmojiView()){
            ChatInputManager.focus();
        }
    }

    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
        if(this.mDisabled){
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns both the background and the icon grey while disabled.
            matrix.setSaturation(0);
            this.getBackground().setColorFilter(new ColorMatrixColorFilter(matrix));
            this.iconView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }else{
            this.getBackground().setColorFilter(new ColorFilter());
            this.iconView.setColorFilter(new ColorFilter());
        }
    }

    public void changeView(boolean ifEmoji){
        this.mIfEmoji = ifEmoji;
        ViewGroup.LayoutParams lp = this.iconView.getLayoutParams();
        // true means the panel is shown, so the icon switches to the keyboard image (64x49); false
        // restores the 62x62 emoji image.
        if(ifEmoji){
            this.iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(keyboardImg));
            lp.width = ChatSystemUtils.ui2px(64);
            lp.height = ChatSystemUtils.ui2px(49);
        }else{
            this.iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(emojiImg));
            lp.width = ChatSystemUtils.ui2px(62);
            lp.height = ChatSystemUtils.ui2px(62);
        }
        // The layout params are changed in place, so requestLayout is needed for the new size to
        // take effect.
        this.iconView.requestLayout();
    }

    public boolean getIfEmoji(){
        return mIfEmoji;
    }
}
