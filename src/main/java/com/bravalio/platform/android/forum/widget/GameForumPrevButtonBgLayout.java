/*
 * Container around the backward arrow. It has the same structure as GameForumNextButtonBgLayout:
 * the constructor sizes it from Constant.gameID, ids 93 and 97 start with disabled art, and
 * setIsEnable swaps the art for 93, 97 and 141. Most dimensions match the forward container. The
 * margins differ: id 141 mirrors them, ids 93 and 97 have none, and ids 137 and 138 use their own.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumPrevButtonBgLayout extends LinearLayout {
	private Activity mActivity;
	public GameForumPrevButtonBgLayout(Context context) {
		super(context);
		// Casting a non-Activity context throws here, before initView can read the Activity.
		mActivity = (Activity)context;
		initView();
	}

	// Size and background depend on the host game's id
	public void initView(){
		LinearLayout.LayoutParams layoutParams;
		// initView is public, so it can be re-run after Constant.gameID changes. A re-run resets
		// the layout parameters, and it replaces the background only in the branches that set one.
		switch (Constant.gameID) {
			case 93:
			case 97:
				// No margins here, whereas the forward container takes one raw pixel on each side
				// for these ids.
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120));
				setLayoutParams(layoutParams);
				// Padding of 9 units top and bottom leaves 102 of the 120 units for the centered
				// arrow.
				int paddingSize = XinydUtils.getPXWidth(mActivity, 9);
				setPadding(0,paddingSize,0,paddingSize);
				setGravity(Gravity.CENTER);
				// Starts in the disabled look until setIsEnable(true) is called.
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous_background_disable"));
				break;
			case 132:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103));
				setLayoutParams(layoutParams);
				break;
			case 133:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 156));
				setGravity(Gravity.CENTER);
				setLayoutParams(layoutParams);
				// Uses the same BackgroundDrawable.getSelector wrapper as the forward container.
				// setIsEnable ignores id 133, so this background stays in place.
				setBackground(BackgroundDrawable.getSelector(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_selected_bg")));
				break;
			case 141:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity,86));
				// A 26-unit left margin, the mirror of the forward container's right margin for
				// this id.
				layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 26), 0, 0, 0);
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				// Id 141 has no background until setIsEnable is first called.
				break;
			case 127:
			case 140:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 171), XinydUtils.getPXWidth(mActivity, 97));
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				break;
			case 134:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 112));
				setGravity(Gravity.CENTER);
				setLayoutParams(layoutParams);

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
				setGravity(Gravity.CENTER);
				setLayoutParams(layoutParams);
				break;
			case 137:
			case 138:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 51), XinydUtils.getPXHeight(mActivity, 50));
				layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 1626),0,0,0);
				setLayoutParams(layoutParams);
				setGravity(Gravity.CENTER);
				break;
			default:
				break;
		}
	}

	/**
	 * Only ids 93, 97 and 141 react. Each call loads a fresh drawable and replaces the current
	 * background, and every other id is left untouched.
	 */
	public void setIsEnable(boolean isEnable){
		switch (Constant.gameID) {
			case 93:
			case 97:
				setBackground(isEnable ? XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous_background_enable") :
						XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous_background_disable"));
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
