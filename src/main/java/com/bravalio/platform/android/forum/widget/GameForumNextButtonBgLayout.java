/*
 * Container around the forward arrow. It is sized from Constant.gameID in the constructor and can
 * later switch between enabled and disabled art through setIsEnable. Construction picks the
 * initial look, and setIsEnable replaces the background only for the ids that have enable and
 * disable art. Sizes go through XinydUtils conversions, except the one-pixel side margins for ids
 * 93 and 97, which are raw pixels.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumNextButtonBgLayout extends LinearLayout {
	/**
	 * Cast from the constructor's Context. A non-Activity context throws here, before initView can
	 * use it.
	 */
	private Activity mActivity;
	public GameForumNextButtonBgLayout(Context context) {
		super(context);
		mActivity = (Activity)context;
		initView();
	}

	// Size and background depend on the host game's id
	public void initView(){
		// initView is public and can be re-run. A re-run resets the layout parameters, but it
		// keeps a background set by setIsEnable unless the branch sets its own.
		LinearLayout.LayoutParams layoutParams;
		switch (Constant.gameID) {
			case 93:
			case 97:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120));
				// These margins are raw pixels, not converted, so they stay one pixel wide on
				// every screen.
				layoutParams.setMargins(1, 0, 1, 0);
				setLayoutParams(layoutParams);
				// Padding of 9 units at top and bottom leaves 120 minus 18, or 102 units, of
				// height for the centered arrow.
				int paddingSize = XinydUtils.getPXWidth(mActivity, 9);
				setPadding(0,paddingSize,0,paddingSize);
				setGravity(Gravity.CENTER);
				// Starts with the disabled art; setIsEnable(true) swaps in the enabled one.
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
				break;
			case 132:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103));
				setLayoutParams(layoutParams);
				break;
			case 133:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 156));
				setGravity(Gravity.CENTER);
				setLayoutParams(layoutParams);
				// The background is wrapped by BackgroundDrawable.getSelector. setIsEnable has no
				// case for 133, so this background is never replaced there.
				setBackground(BackgroundDrawable.getSelector(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_selected_bg")));
				break;
			case 141:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity,86));
				// A 26-unit right margin, the mirror of the left margin
				// GameForumPrevButtonBgLayout gives this id.
				layoutParams.setMargins(0, 0, XinydUtils.getPXWidth(mActivity, 26), 0);
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				// Id 141 starts with no background, and its art appears only after the first
				// setIsEnable call.
				break;
			case 127:
			case 140:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 171), XinydUtils.getPXWidth(mActivity, 97));
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				break;
			case 134:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 112));
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);

				break;
			case 107:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120));
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				break;
			case 139:
			case 143:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 150), XinydUtils.getPXHeight(mActivity, 50));
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				break;
			case 136:
			case 142:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 190), XinydUtils.ui2pxMin(mActivity, 160));
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				break;
			case 137:
			case 138:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 51), XinydUtils.getPXHeight(mActivity, 50));
				layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 52),0,0,0);
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				break;
			default:
				break;
		}
	}

	/**
	 * Swaps between enable and disable art for ids 93, 97 and 141 only. Other ids keep whatever
	 * background initView gave them. A new drawable is fetched on every call, even when the state
	 * has not changed.
	 */
	public void setIsEnable(boolean isEnable){
		switch (Constant.gameID) {
			case 93:
			case 97:
				setBackground(isEnable ? XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_enable") :
						XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
				break;
			case 141:
				setBackground(isEnable ? XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bg_enable") :
						XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bg_disable"));
				break;
			default:
				break;
		}
	}

}
