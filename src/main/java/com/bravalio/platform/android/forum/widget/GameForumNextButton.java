/*
 * Creates the forum pager's forward arrow as an ImageView sized and skinned from Constant.gameID
 * when it is constructed. The picture is applied with setBackground, so it stretches to the view's
 * bounds instead of being scaled as image content. The LinearLayout parameters take effect only
 * inside a LinearLayout parent. Ids without a case get neither a size nor a picture.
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

public class GameForumNextButton extends ImageView {
	private Activity mActivity;
	public GameForumNextButton(Context context) {
		super(context);
		// The cast fails with ClassCastException for a non-Activity context, and initView needs
		// the Activity for every lookup.
		mActivity = (Activity)context;
		initView();
	}

	// Size and image depend on the host game's id
	public void initView(){
		LinearLayout.LayoutParams layoutParams;
		// initView is public, so it can be called again after Constant.gameID changes. Each call
		// replaces the layout parameters, and the background too in the branches that set one.
		switch (Constant.gameID) {
			case 132:
				// Id 132 gets a 340 by 103 box and no picture.
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103));
				setLayoutParams(layoutParams);
				break;

			case 107:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 52), XinydUtils.getPXWidth(mActivity, 60));
				// A 6-unit left margin spaces the arrow from whatever precedes it in the row.
				layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
				setLayoutParams(layoutParams);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_forum_next"));
				break;
			case 93:
			case 97:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 45), XinydUtils.getPXWidth(mActivity, 45));
				layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
				setLayoutParams(layoutParams);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next"));
				break;
			case 127:
			case 140:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 46), XinydUtils.getPXWidth(mActivity, 55));
				this.setLayoutParams(layoutParams);
				// Right-to-left locales swap the arrow images
				if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
					// When the default locale is right-to-left, the forward button shows the
					// previous-arrow image, and GameForumPrevButton makes the mirror swap, so the
					// two buttons never show the same image. The locale is read only once, at
					// construction.
					setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_previous_bg"));
				} else {
					setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_forum_next_bg"));
				}
				break;
			case 133:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 90), XinydUtils.getPXHeight(mActivity, 90));
				setLayoutParams(layoutParams);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_forum_next_bg"));
				break;
			case 141:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 88), XinydUtils.getPXWidth(mActivity, 67));
				setLayoutParams(layoutParams);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_next"));
				break;
			case 134:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 71), XinydUtils.getPXHeight(mActivity, 112));
				setLayoutParams(layoutParams);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_forum_next_bg"));

				break;
			case 139:
			case 143:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 35), XinydUtils.getPXHeight(mActivity, 41));
				setLayoutParams(layoutParams);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_forum_next_bg"));
				break;
			case 136:
			case 142:
				layoutParams = new LinearLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 36), XinydUtils.ui2pxMin(mActivity, 72));
				setLayoutParams(layoutParams);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_forum_next_bg"));
				break;
			case 137:
			case 138:
				// Fills its parent in both directions, so its real size comes from the surrounding
				// container, which GameForumNextButtonBgLayout sets to 51 by 50 units for these
				// ids.
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				setLayoutParams(layoutParams);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "holly_forum_next_bg"));
				break;
			default:
				// Unknown ids leave an unsized ImageView with no picture.
				break;
		}
	}

}
