/*
 * Builds the LinearLayout that backs the forum refresh button. Its size, gravity, margins and
 * sometimes padding and background come from the static Constant.gameID, set once in the
 * constructor through initView in the same way as GameForumRefreshButton. Only 93/97, 133 and 141
 * set a background here. The other branches leave it unchanged, and unlisted IDs get no settings
 * at all.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumRefreshButtonBgLayout extends LinearLayout{

    /**
     * Set by casting the constructor's context, so a non-Activity Context fails with
     * ClassCastException before initView runs.
     */
    private Activity mActivity;

    public GameForumRefreshButtonBgLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * The switch has no default branch, so an unknown gameID leaves the layout as constructed. It
     * is public, so calling it again re-applies the current gameID.
     */
    public void initView() {
        // Branches 93/97, 107 and 141 build their parameters inline, so this local is only
        // assigned in the others.
        LinearLayout.LayoutParams layoutParams;
        switch (Constant.gameID) {
            case 93:
            case 97:
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120)));
                int padding = XinydUtils.getPXWidth(mActivity, 9);
                // Pads 9 units at top and bottom only. With the 120-unit height, that leaves 102
                // units in which the child is centred.
                setPadding(0, padding, 0, padding);
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_refresh_background_enable"));
                break;


            case 127:
            case 140:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity,317),XinydUtils.getPXWidth(mActivity,97));
                setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                setLayoutParams(layoutParams);
                break;
            case 107:
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity,330),XinydUtils.getPXWidth(mActivity,120)));
                setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                break;
            case 132:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103));
                // Margins of 5 units on both sides, the same as the 139/143 branch.
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 5), 0, XinydUtils.getPXHeight(mActivity, 5), 0);
                setLayoutParams(layoutParams);
                break;
            case 133:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 156));
                setGravity(Gravity.CENTER);
                setLayoutParams(layoutParams);
                // The drawable goes through BackgroundDrawable.getSelector before it is set,
                // unlike the plain drawables used for 93/97 and 141.
                setBackground(BackgroundDrawable.getSelector(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_selected_bg")));
                break;
            case 134:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 107));
                setGravity(Gravity.CENTER);
                setLayoutParams(layoutParams);
                break;
            case 137:
            case 138:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 51), XinydUtils.getPXHeight(mActivity, 50));
                // The box size comes from getPXHeight while the left margin comes from getPXWidth,
                // so the two are scaled by different helpers.
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 52), 0, 0, 0);
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER);
                break;
            case 136:
            case 142:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 190), XinydUtils.ui2pxMin(mActivity, 160));
                setGravity(Gravity.CENTER);
                setLayoutParams(layoutParams);
                break;
            case 139:
            case 143:
                // Mixes helpers: the width of 130 goes through getPXWidth and the height of 50
                // through getPXHeight.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 130), XinydUtils.getPXHeight(mActivity, 50));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 5), 0, XinydUtils.getPXHeight(mActivity, 5), 0);
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER);
                break;
            case 141:
                // Same 330 width as 93/97 and 107, but 86 high instead of 120, with no padding.
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 86)));
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bg_enable"));
                break;
        }
    }
}
