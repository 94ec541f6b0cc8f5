/*
 * Renders the chat send button: a red background holding either a centred icon or a text label,
 * chosen from a ChatInputStatus. setStatus picks the look from the status type unless a countdown
 * is running, in which case updateCountDown shows the remaining seconds and greys the button out.
 * Two bus listeners drive the countdown: event 113 starts it from the current channel's message
 * cooldown, and event 114 refreshes the label. Clicks are ignored while disabled; otherwise they
 * notify ChatSystem and post the send event. Text labels are shrunk after layout by fitTextSize
 * until they fit.
 */
package com.bravalio.platform.android.chatsystem.widget.chatInput.inputView;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatInputStatus;
import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class CSChatInputSendButton extends RelativeLayout implements View.OnClickListener {
    private Context mContext;

    ImageView iconView;
    TextView textView;

    /**
     * Set only by setDisabled; while true, onClick returns without sending.
     */
    private boolean mDisabled;

    /**
     * The last status passed to setStatus, shared with the countdown methods; it is null until
     * setStatus is first called, and startCountDown relies on it already being set.
     */
    private ChatInputStatus inputStatus;

    public CSChatInputSendButton(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
        setOnClickListener(this);

        // update countdown text
        EventBus.getDefault().registerListener(114, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject data) {
                XinydUtils.logE("====UPDATE_COUNTDOWN_TEXT====");
                updateCountDown();
            }
        });

        // start countdown
        EventBus.getDefault().registerListener(113, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject data) {
                startCountDown();
            }
        });
    }

    private void initView() {
        // These are LinearLayout params, 200 by 84 UI units with a 28-unit bottom margin, matching
        // a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(200), ChatSystemUtils.ui2px(84));
        layoutParams.setMargins(0, 0, 0, ChatSystemUtils.ui2px(28));
        setLayoutParams(layoutParams);

        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);

        setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
        setSoundEffectsEnabled(false);
    }

    private void initChildView() {
        //init icon view
        iconView = new ImageView(mContext);
        RelativeLayout.LayoutParams iconLayoutParams = new LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconView.setLayoutParams(iconLayoutParams);
        iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_send_btn"));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iconView);

        //init text view
        textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        addView(textView);
    }

    public void setStatus(ChatInputStatus inputStatus) {
        this.inputStatus = inputStatus;

        // A running countdown overrides the type. updateCountDown only calls back here once the
        // countdown is negative, so the two methods never loop. A countdown of exactly 0 falls
        // through to the type switch.
        if (inputStatus.getCountDown() > 0) {
            updateCountDown();
            return;
        }

        switch (inputStatus.getType()) {
            // Type -1 keeps the icon but greys out and blocks the button.
            case ChatInputStatus.DISABLE:
                this.iconView.setVisibility(VISIBLE);
                this.textView.setVisibility(GONE);
                setDisabled(true);
                break;
            // Type 1 shows the send text in white at 40 units inside a fixed 158-unit width,
            // clearing any icon left over from type 2.
            case ChatInputStatus.TEXT:
                this.iconView.setVisibility(GONE);
                this.textView.setVisibility(VISIBLE);
                textView.getLayoutParams().width = ChatSystemUtils.ui2px(158);
                textView.setCompoundDrawables(null, null, null, null);
                setDisabled(false);

                textView.setTextColor(0xFFFFFFFF);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
                textView.setText(inputStatus.getSendText());
                fitTextSize();
                break;
            // Type 2 puts a remote icon, from the resource URL plus getSendIcon, before the text
            // and lets the width wrap the text.
            case ChatInputStatus.ICON_TEXT:
                this.iconView.setVisibility(GONE);
                this.textView.setVisibility(VISIBLE);
                textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

                setDisabled(false);
                AsyncImageLoader.getInstance().setTextViewLeftDrawable(textView, ChatResources.getResURL() + inputStatus.getSendIcon(), ChatSystemUtils.ui2px(56));
                textView.setCompoundDrawablePadding(ChatSystemUtils.ui2px(10));

                textView.setTextColor(0xFFFBE579);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                textView.setText(inputStatus.getSendText());
                fitTextSize();
                break;
            // Any other type shows the plain icon, enabled.
            default:
                this.iconView.setVisibility(VISIBLE);
                this.textView.setVisibility(GONE);
                setDisabled(false);
                break;
        }
    }


    /**
     * Disabling applies a zero-saturation colour matrix that turns the background grey; enabling
     * replaces that filter. Only the background is filtered, not the icon or the text.
     */
    public void setDisabled(boolean disabled) {
        mDisabled = disabled;

        if (disabled) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.0f);
            getBackground().setColorFilter(new ColorMatrixColorFilter(cm));
        } else {
            getBackground().setColorFilter(new ColorFilter());
        }
    }

    @Override
    public void onClick(View v) {
        if (mDisabled) return;

        ChatSystem.onButtonClickCallUnity("send");

        //onSendButtonClick
        EventBus.getDefault().postMessage(6, null);
    }

    /**
     * Each pre-draw pass measures the text height as line height times line count. While that
     * exceeds 40 UI units, it lowers the size by 2 px and returns false to cancel the frame. For
     * example, two lines of 30 px each give 60, so the size drops by 2 and is measured again on
     * the next pass.
     */
    private void fitTextSize() {
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                float textHeight = (textView.getPaint().getFontMetrics().bottom - textView.getPaint().getFontMetrics().top) * textView.getLineCount();

                // shrink the text until it fits the button height
                if (textHeight > ChatSystemUtils.ui2px(40)) {

                    int newTextSize = (int) textView.getTextSize() - 2;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);

                } else {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return false;
            }
        });
    }

    /**
     * Copies the current channel's message cooldown into the shared status and starts it. Nothing
     * happens if there is no channel or if the cooldown is zero or negative.
     */
    private void startCountDown() {
        ChatChannel curChannel = ChatChannelUtils.getCurChannel();
        if (curChannel == null) {
            return;
        }

        if (curChannel.getMsgCd() <= 0) {
            return;
        }

        inputStatus.setMsgCd(curChannel.getMsgCd());
        inputStatus.startCountDown();
        updateCountDown();
    }

    /**
     * A negative countdown means it has ended, so setStatus restores the normal look. Otherwise
     * the button is disabled and shows the seconds left: a countdown of 5 gives "5s" in white at
     * 40 units.
     */
    private void updateCountDown() {
        if (inputStatus == null) {
            return;
        }

        if (inputStatus.getCountDown() < 0) {
            setStatus(inputStatus);
            return;
        }

        this.iconView.setVisibility(GONE);
        this.textView.setVisibility(VISIBLE);
        textView.getLayoutParams().width = ChatSystemUtils.ui2px(158);
        textView.setCompoundDrawables(null, null, null, null);
        setDisabled(true);

        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
        textView.setText(inputStatus.getCountDown() + "s");
        fitTextSize();
    }
}
