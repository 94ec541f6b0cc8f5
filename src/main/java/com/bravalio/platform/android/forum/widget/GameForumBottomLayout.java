/*
 * Builds the forum screen's bottom bar as a horizontal LinearLayout whose height, background and
 * placement are chosen once, in the constructor, from the static Constant.gameID. Every branch
 * attaches RelativeLayout parameters with ALIGN_PARENT_BOTTOM, so the bar is meant to be added to
 * a RelativeLayout and pinned to its bottom edge. Other parents do not apply that rule. Ids with
 * no case get no layout parameters and no background. For id 134 the bar instead wraps a
 * FrameLayout that stacks a tall picture behind an inner row, which is exposed through the
 * linearLayout field.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBottomLayout extends LinearLayout {
	/**
	 * Set from the constructor's Context by a cast, so passing a non-Activity context throws
	 * ClassCastException. Every size conversion and drawable lookup below needs it.
	 */
	private Activity mActivity;
	/**
	 * Inner row that holds the bar's children for id 134 only. It stays null for every other id,
	 * where children belong directly in this layout.
	 */
	public LinearLayout linearLayout;

	public GameForumBottomLayout(Context context) {
		super(context);
		// The cast has to run before initView, which reads mActivity in every branch.
		mActivity = (Activity)context;
		initView();
	}

	// Layout and background depend on the host game's id
	private void initView(){
		RelativeLayout.LayoutParams layoutParams;
		// gameID is read only here, so changing it later does not restyle a bar that already
		// exists.
		switch (Constant.gameID) {
			case 107:
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 148));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setLayoutParams(layoutParams);
				this.setGravity(Gravity.CENTER);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_bottom_background"));
				break;
			case 93:
			case 97:
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setLayoutParams(layoutParams);
				this.setGravity(Gravity.CENTER);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
				break;
			case 133:
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 161));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setLayoutParams(layoutParams);
				this.setGravity(Gravity.CENTER);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "everlegion_document_bottom_background"));
				break;
			case 141:
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 124));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setLayoutParams(layoutParams);
				this.setGravity(Gravity.CENTER);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bottom_background"));
				break;

			case 132:
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 126));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setLayoutParams(layoutParams);
				// The museum drawable set a few lines below replaces this solid color as the
				// background.
				this.setBackgroundColor(0xFF3781D0);
				this.setGravity(Gravity.CENTER);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_bottom_background"));
				break;

			case 134:
				// Clipping is off on both this bar and the frame so the picture can draw above the
				// bar's top edge. The picture is 212 units tall inside a 152-unit frame, so 60
				// units overflow, and with clipping on they would be cut off.
				this.setClipChildren(false);
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 152));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				FrameLayout frameLayout = new FrameLayout(mActivity);
				frameLayout.setClipChildren(false);
				this.addView(frameLayout, LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 152));
				ImageView imageView = new ImageView(mActivity);
				imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_bottom_background"));
				FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 212));
				// Bottom gravity anchors the picture's lower edge to the frame's bottom, so the
				// extra 60 units spill upward rather than below the screen.
				imageLayoutParams.gravity = Gravity.BOTTOM;
				imageView.setLayoutParams(imageLayoutParams);
				frameLayout.addView(imageView);
				linearLayout = new LinearLayout(mActivity);
				// Added after the picture so the row draws on top of it. Callers must add their
				// buttons to linearLayout for this id, not to the bar itself.
				frameLayout.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				this.setLayoutParams(layoutParams);
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				// A 20-unit top padding shifts the row's centered children downward within the
				// 152-unit frame.
				linearLayout.setPadding(0, XinydUtils.getPXHeight(mActivity, 20), 0, 0);
				break;
			case 127:
			case 140:
				// Ids 127 and 140 get size, gravity and orientation only. No background is set, so
				// the bar shows whatever lies behind it.
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 97));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setLayoutParams(layoutParams);
				this.setGravity(Gravity.CENTER);
				this.setOrientation(LinearLayout.HORIZONTAL);
				break;
			case 136:
			case 142:
				// These ids convert the height with ui2pxMin and set no gravity, so children pack
				// from the start of the row instead of the center.
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.ui2pxMin(mActivity, 160));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setLayoutParams(layoutParams);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_document_bottom_background"));
				break;
			default:
				// Unknown ids keep the plain LinearLayout defaults with no size rules.
				break;
		}
	}
}
