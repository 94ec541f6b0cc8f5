/*
 * Shows a row of five tappable stars after a divider, lets the user rate a message once, and shows
 * a localized caption for the chosen score. The state lives in the score field, where 0 means not
 * yet rated. setMessage loads the score from the message's judgement data. A star tap sends the
 * score, writes it back into that data and redraws through updateStarView. setMessage must run
 * before any tap, because the click handler dereferences the message field.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalBitmap;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getMessage;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageStarJudgementView extends LinearLayout {

    /**
     * STAR_COUNT sets both the array size and the loop bounds, so changing it changes the number
     * of stars drawn and the highest score a tap can produce.
     */
    private static final int STAR_COUNT = 5;
    private ImageView [] starImgArr = new ImageView[STAR_COUNT];
    private ChatMessage message;
    private int score;
    private final TextView textView;

    /**
     * Both bitmaps load from local resources when each view is created, since field initializers
     * run before the constructor body, and all five stars share them.
     */
    Bitmap star = getLocalBitmap("grand_gm_chat_judgement_message_star");
    Bitmap starBg = getLocalBitmap("grand_gm_chat_judgement_message_star_bg");

    public CSMessageStarJudgementView(Context context) {
        super(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(643), ui2px(100));
        setLayoutParams(lp);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);

        ImageView dividerHorizontal = new ImageView(context);
        LinearLayout.LayoutParams dividerHorizontalLP = new LinearLayout.LayoutParams(ui2px(643), ui2px(4));
        dividerHorizontalLP.setMargins(0,ui2px(15),0,0);
        dividerHorizontal.setScaleType(ImageView.ScaleType.FIT_XY);
        dividerHorizontal.setLayoutParams(dividerHorizontalLP);
        dividerHorizontal.setImageDrawable(getLocalDrawable("grand_gm_chat_storyline_divider_horizontal"));
        addView(dividerHorizontal);

        LinearLayout starLinearLayout = new LinearLayout(context);
        starLinearLayout.setOrientation(HORIZONTAL);
        starLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ui2px(643), LayoutParams.MATCH_PARENT));

        // Each listener captures its own index in finalI, so tapping the third star (index 2)
        // gives a score of 3.
        for (int i = 0; i < STAR_COUNT; i++) {
            final int finalI = i;
            ImageView imageView = createImageView(context);
            starLinearLayout.addView(imageView);
            starImgArr[i] = imageView;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a score above 0 exists, whether from a tap or from the message, further
                    // taps are ignored, which allows only one feedback request per rating.
                    if (score > 0) {
                        return;
                    }
                    score = finalI + 1;
                    XinydUtils.logD("click star: " + score);

                    // The score is sent to the server and stored on the local message before the
                    // redraw, so a later setMessage call on the same message shows the rating as
                    // already made.
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }

        textView = new ChatTextView(context, 36, Color.rgb(0xFC, 0xE5, 0x79));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(36));
        textView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
                textView,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                textView,
                ui2px(20),
                ui2px(36),
                1,
                TypedValue.COMPLEX_UNIT_PX);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the caption take whatever the stars leave. Each star uses
        // 57 plus a 20 margin, so five stars use 385 of the 643 width, leaving 258 minus the 5
        // right margin for the text.
        LinearLayout.LayoutParams tvLayoutParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLayoutParam.setMargins(0, 0, ui2px(5), 0);
        tvLayoutParam.weight = 1.0f;
        tvLayoutParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.END);
        textView.setLayoutParams(tvLayoutParam);
        starLinearLayout.addView(textView);

        addView(starLinearLayout);
    }

    /**
     * A score of 0 clears the caption. Any other score looks up the string keyed "feedback_" plus
     * the score, for example "feedback_4".
     */
    private void updateStarView(int score) {
        if(score == 0) {
            textView.setText("");
        } else {
            textView.setText(getMessage("feedback_" + score));
        }

        for (int i = 0; i < STAR_COUNT; i++) {
            Bitmap image;
            // Stars with an index below the score are filled and the rest show the empty
            // background. For score 2, indices 0 and 1 are filled and indices 2 to 4 are empty.
            if (i <= score - 1) {
                image = star;
            } else {
                image = starBg;
            }
            starImgArr[i].setImageBitmap(image);
        }
    }

    /**
     * Copies the stored score into this view, so a message that is already rated arrives locked
     * against new taps.
     */
    public void setMessage(ChatMessage message) {
        this.score = message.getJudgementMessage().getScore();
        this.message = message;
        updateStarView(score);
    }

    /**
     * Each star is 57 by 55 with a 20 right gap. It is centered without scaling, so the bitmap
     * shows at its own pixel size inside that box.
     */
    private ImageView createImageView(Context ctx) {
        ImageView image = new ImageView(ctx);
        LinearLayout.LayoutParams barImgLP = new LinearLayout.LayoutParams(ui2px(57), ui2px(55));
        barImgLP.setMargins(0, 0, ui2px(20), 0);
        barImgLP.gravity = Gravity.CENTER_VERTICAL;
        image.setLayoutParams(barImgLP);
        image.setScaleType(ImageView.ScaleType.CENTER);
        return image;
    }
}
