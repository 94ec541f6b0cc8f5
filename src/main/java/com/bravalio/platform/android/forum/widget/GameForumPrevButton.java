/*
 * Creates the forum pager's backward arrow as an ImageView whose size and picture are chosen from
 * Constant.gameID in the constructor. Pictures are applied through setBackground, so they stretch
 * to fill the view's bounds. It matches GameForumNextButton id for id, with two differences. Ids
 * 107, 93 and 97 get no left margin, and the right-to-left image swap runs the other way. Its
 * parameters are LinearLayout ones, so they take effect only in a LinearLayout parent, and ids
 * without a case get no size and no picture.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.text.TextUtilsCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;

public class GameForumPrevButton extends ImageView {
    private Activity mActivity;
    public GameForumPrevButton(Context context) {
        super(context);
        // Casting a non-Activity context throws ClassCastException before initView runs.
        mActivity = (Activity)context;
        initView();
    }

    // Size and image depend on the host game's id
    private void initView() {
        // initView is private here, unlike in the forward button, so the setup runs only once,
        // from the constructor. Changing Constant.gameID afterward leaves an existing button as it
        // was.
        LinearLayout.LayoutParams layoutParams;
        switch (Constant.gameID) {
            case 132:
                // Id 132 gets a 340 by 103 box and no picture, the same as the forward button.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103));
                setLayoutParams(layoutParams);
                break;

            case 107:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 52), XinydUtils.getPXWidth(mActivity, 60));
                // No margin here, while the forward button adds a 6-unit left margin for this id
                // and for 93 and 97.
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_forum_previous"));
                break;
            case 93:
            case 97:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 45), XinydUtils.getPXWidth(mActivity, 45));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous"));
                break;
            case 127:
            case 140:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 46), XinydUtils.getPXWidth(mActivity, 55));
                this.setLayoutParams(layoutParams);

                // Right-to-left locales swap the arrow images
                if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    // When the default locale is right-to-left, the backward button takes the
                    // next-arrow image, while the forward button takes the previous one. The two
                    // buttons therefore always show opposite images. The locale is checked only
                    // once, when the button is built.
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_next_bg"));
                } else {
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_previous_bg"));
                }
                break;
            case 133:
                // A square of 90 units on each side, the same size the forward button uses for
                // this id.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 90), XinydUtils.getPXHeight(mActivity, 90));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_previous_bg"));
                break;
            case 141:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 88), XinydUtils.getPXWidth(mActivity, 67));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_previous"));
                break;
            case 134:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 71), XinydUtils.getPXHeight(mActivity, 112));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_forum_previous_bg"));

                break;
            case 139:
            case 143:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 35), XinydUtils.getPXHeight(mActivity, 41));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_forum_previous_bg"));
                break;
            case 136:
            case 142:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 36), XinydUtils.ui2pxMin(mActivity, 72));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_chat_del_channel_back_icon"));
                break;
            case 137:
            case 138:
                // Fills its parent, so the visible size is the 51 by 50 units
                // GameForumPrevButtonBgLayout sets for these ids.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "holly_forum_previous_bg"));
                break;
            default:
                // Unknown ids leave an unsized ImageView with no picture.
                break;
        }
    }
}
