/*
 * Builds an image view whose size, optional left margin and background image are chosen once, at
 * construction, from the static Constant.gameID. The constructor keeps the context as an Activity
 * and calls initView, where a switch on gameID gives each listed game ID its own LinearLayout
 * parameters and a drawable loaded by name through XinydPictureUtils. The numbers are passed
 * through XinydUtils helpers before use. A game ID that is not listed leaves the view without
 * layout parameters or a background from this class.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumRefreshButton extends ImageView {

    /**
     * Used by every sizing helper and drawable lookup in initView. It is set by casting the
     * constructor's context, so a Context that is not an Activity throws ClassCastException before
     * any layout is applied.
     */
    private Activity mActivity;

    public GameForumRefreshButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Public as well as called by the constructor. Calling it again re-reads gameID and replaces
     * the layout parameters and background. With no default branch, an unknown gameID changes
     * nothing.
     */
    public void initView() {
        LinearLayout.LayoutParams layoutParams;
        // Branches use different helpers. Most use getPXWidth, 132 to 134 and 139/143 use
        // getPXHeight, and 136/142 use ui2pxMin, so equal figures in different branches need not
        // give equal pixels.
        switch (Constant.gameID) {
            case 141:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 70), XinydUtils.getPXWidth(mActivity, 70));
                // Only 141, 107 and 93/97 add a left margin, 6 units through getPXWidth each time.
                // The other branches sit flush with their neighbour.
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_fresh"));
                break;
            case 136:
            case 142:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 60), XinydUtils.ui2pxMin(mActivity, 60));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_forum_refresh"));
                break;
            case 127:
            case 140:
                // Not square: 46 wide by 55 high, both through getPXWidth.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 46), XinydUtils.getPXWidth(mActivity, 55));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_fresh_bg"));
                break;
            case 107:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 80), XinydUtils.getPXWidth(mActivity, 68));
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_forum_refresh"));
                break;

            case 132:
                // The same 340 by 103 getPXHeight size that GameForumRefreshButtonBgLayout uses
                // for game 132.
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_forum_refresh_bg"));
                break;
            case 133:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 90), XinydUtils.getPXHeight(mActivity, 90));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_refresh_bg"));
                break;
            case 134:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 108), XinydUtils.getPXHeight(mActivity, 107));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_forum_refresh_bg"));
                break;
            case 137:
            case 138:
                // For 137 and 138 the button takes its size from whatever parent holds it instead
                // of fixed numbers.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "holly_forum_refresh_bg"));
                break;
            case 139:
            case 143:
                layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 50), XinydUtils.getPXHeight(mActivity, 50));
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_forum_refresh_bg"));
                break;
            case 93:
            case 97:
                // One value is computed and used for both width and height, so the button is
                // always square.
                int btnSize = XinydUtils.getPXWidth(mActivity, 45);
                layoutParams = new LinearLayout.LayoutParams(btnSize, btnSize);
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_refresh"));
                break;
        }
    }
}
