/*
 * Draws the translate control beside a chat message bubble and drives a message's translation
 * state from taps. setStatus reads the message's translate status and picks the image, size and
 * visibility. onClick either moves RAW to LOADING and asks NetWorkRequestUtils for the
 * translation, or swaps SHOW and HIDE and hands the message to MsgListViewModel.updateMsg. The
 * button keeps the last bound message and status, so a click acts on the state from the most
 * recent setStatus call. The art used depends on Constant.gameID and is chosen once at
 * construction.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageTranslateButton extends AppCompatImageView implements View.OnClickListener {
    /**
     * Translate states stored on ChatMessage: RAW shows the translate image, LOADING a spinner,
     * and SHOW, HIDE and SAME the collapse image, while NONE or any unknown value hides the
     * button.
     */
    public static final int NONE = 0;
    public static final int RAW = 1;
    public static final int LOADING = 2;
    public static final int SHOW = 3;
    public static final int HIDE = 4;
    public static final int SAME = 5;

    private int status;

    /**
     * Image names for the RAW state and the after-translation states; for any gameID outside the
     * switch in initView they stay null.
     */
    private String translatePic;
    private String collapsePic;

    /**
     * Held so setSize can resize in place; this same object is the view's layout params.
     */
    private RelativeLayout.LayoutParams mLp;

    private ChatMessage message;

    /**
     * Created lazily, one per button, so clearing one button's spinner leaves the others turning.
     */
    private RotateAnimation animation;

    public CSMessageTranslateButton(Context context) {
        super(context);
        initView();
        this.setOnClickListener(this);
    }

    private void initView() {
        // The button is 64 by 64 units, placed right of the bubble, centred vertically and 20
        // units from it; ui2px turns units into pixels.
        mLp = new RelativeLayout.LayoutParams(ui2px(64), ui2px(64));
        mLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_ID);
        mLp.setMargins(ui2px(20), 0, 0, 0);
        this.setId(ChatSystemViewID.CS_CHAT_MESSAGE_TRANSLATE_BUTTON);
        mLp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setLayoutParams(mLp);
        this.setScaleType(ScaleType.FIT_XY);

        switch (Constant.gameID) {
            case 93:
            case 97:
            case 127:
            case 140:
                translatePic = "grand_chat_translate_button";
                collapsePic = "grand_chat_translate_collapse";
                break;
            case 133:
                translatePic = "projectg_chat_translate_button";
                collapsePic = "projectg_chat_translate_collapse";
                break;
            case 138:
                translatePic = "hollywood_chat_translate_button";
                collapsePic = "hollywood_chat_translate_collapse";
                break;
        }
    }

    public void setStatus(ChatMessage message) {
        // For gameID 93 or 97 the button is never shown, whatever the message's state, and no
        // message is kept, so clicks do nothing.
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Stops any spin left from an earlier LOADING bind before the new state is drawn.
        clearAnimation();

        this.message = message;
        status = message.getTranslateStatus();
        switch (status) {
            case RAW:
                if (Constant.gameID == 133) {
                    setSize(80, 84);
                } else {
                    setSize(64, 64);
                }
                this.setImageDrawable(ChatSystemUtils.getLocalDrawable(translatePic));
                break;
            case LOADING:
                if (Constant.gameID == 133) {
                    setSize(50, 50);
                    this.setImageDrawable(ChatSystemUtils.getLocalDrawable("projectg_chat_message_loading"));
                    startLoading();
                } else if (XinydUtils.isHollywood()) {
                    setSize(50, 50);
                    this.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_message_loading"));
                    startLoading();
                } else {
                    setSize(48, 48);
                    this.setImageDrawable(new CSLoadingDrawable());
                }
                break;
            case SHOW:
            case HIDE:
            case SAME:
                if (Constant.gameID == 133) {
                    setSize(80, 84);
                } else {
                    setSize(64, 64);
                }
                this.setImageDrawable(ChatSystemUtils.getLocalDrawable(collapsePic));
                break;
            case NONE:
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Sizes are in units, for example 80 by 84 for gameID 133, and are converted by ui2px before
     * requestLayout.
     */
    private void setSize(int width, int height) {
        mLp.width = ui2px(width);
        mLp.height = ui2px(height);
        requestLayout();
    }


    @Override
    public void onClick(View v) {
        if (message == null) {
            return;
        }
        // LOADING, SAME and NONE ignore taps.
        switch (status) {
            case RAW:
                // The status is set to LOADING locally and redrawn before the request is issued,
                // so an answer that comes back at once is not overwritten by the spinner.
                this.message.setTranslateStatus(CSMessageTranslateButton.LOADING);
                setStatus(this.message);
                NetWorkRequestUtils.getTranslation(message);
                break;
            case SHOW:
                // Only the message's status changes here; this button redraws when setStatus is
                // next called with the message.
                message.setTranslateStatus(HIDE);
                MsgListViewModel.updateMsg(message);
                break;
            case HIDE:
                message.setTranslateStatus(SHOW);
                MsgListViewModel.updateMsg(message);
                break;
        }
    }


    /**
     * One full turn about the centre every 1000 ms, repeating without end at constant speed; the
     * animation object is reused on later calls.
     */
    private void startLoading() {
        if (animation == null) {
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatCount(-1);
            animation.setInterpolator(new LinearInterpolator());
        }
        this.startAnimation(animation);
    }
}
