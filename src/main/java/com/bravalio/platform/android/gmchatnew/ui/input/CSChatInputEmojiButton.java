/*
 * Builds the button beside the chat input that switches between an emoji icon and a keyboard icon.
 * The constructor sets up the red background container, adds the centred icon, then subscribes to
 * two MsgListViewModel flags. changeEmojiView swaps the icon through changeView, and showEmojiBtn
 * shows or hides the whole button. mIfEmoji holds the state from the latest changeView call so
 * callers can read it back.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class CSChatInputEmojiButton extends RelativeLayout {
    private Context mContext;
    private Activity mActivity;
    ImageView iconView;


    private String emojiImg;
    private String keyboardImg;

    private boolean mIfEmoji = false;
    // 按钮是否被禁用
    private boolean mDisabled = false;

    public CSChatInputEmojiButton(Context context) {
        super(context);
        this.mContext = context;
        // The context must be an Activity; for any other Context the cast throws
        // ClassCastException.
        this.mActivity = (Activity)context;

        // Order matters: initView sets emojiImg before initChildView loads it, and iconView exists
        // before initEvents lets observers call changeView.
        initView();
        initChildView();
        initEvents();
    }

    private void initView() {
        int width = ChatSystemUtils.ui2px(92);
        int height = ChatSystemUtils.ui2px(84);

        // LinearLayout params, so the button expects a LinearLayout parent; the size is 92 by 84
        // units through ui2px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        params.setMargins(0, 0, ChatSystemUtils.ui2px(10),  ChatSystemUtils.ui2px(28));

        // For ar_SA the 10-unit side gap moves from the right edge to the left; the 28-unit bottom
        // margin is the same in both branches.
        if(Constant.language.equals("ar_SA")) {
            params.setMargins(ChatSystemUtils.ui2px(10), 0, 0, ChatSystemUtils.ui2px(28));
        } else {
            params.setMargins(0, 0, ChatSystemUtils.ui2px(10),  ChatSystemUtils.ui2px(28));
        }
        emojiImg = "grand_chat_input_emoji_btn";
        keyboardImg = "grand_chat_input_keyboard_btn";

        this.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
        this.setLayoutParams(params);
        this.setPadding(0, 0, 0, 0);
        this.setSoundEffectsEnabled(false);
        this.setGravity(Gravity.CENTER);

        // 表情按钮是否显示取决于配置
        if (MsgListViewModel.showEmojiBtn.getValue()) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    private void initChildView() {
        // 62 by 62 units and centred, the same size changeView restores for the emoji state.
        LayoutParams params = new LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        iconView = new ImageView(mContext);
        iconView.setLayoutParams(params);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(emojiImg));
        addView(iconView);
    }

    private void initEvents() {
        MsgListViewModel.changeEmojiView.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ifShow) {
                changeView(ifShow);
            }
        });

        MsgListViewModel.showEmojiBtn.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean ifShow) {
                // post queues the visibility change on the view's UI thread rather than applying
                // it inside the callback; the changeEmojiView observer above calls changeView
                // directly.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (ifShow) {
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                        }
                    }
                });
            }
        });
    }

    public void setDisabled(boolean disabled) {
    }

    /**
     * true shows the keyboard icon at 64 by 49 units, false the emoji icon at 62 by 62. The icon's
     * existing LayoutParams object is edited in place, and changing its fields alone does not
     * re-measure the view, hence requestLayout.
     */
    public void changeView(boolean ifEmoji){
        mIfEmoji = ifEmoji;
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        if (ifEmoji) {
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(keyboardImg));
            layoutParams.width = ChatSystemUtils.ui2px(64);
            layoutParams.height = ChatSystemUtils.ui2px(49);
        } else {
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(emojiImg));
            layoutParams.width = ChatSystemUtils.ui2px(62);
            layoutParams.height = ChatSystemUtils.ui2px(62);
        }
        iconView.requestLayout();
    }

    /**
     * Returns the value from the latest changeView call, or false if it was never called.
     */
    public boolean getIfEmoji(){
        return mIfEmoji;
    }
}
