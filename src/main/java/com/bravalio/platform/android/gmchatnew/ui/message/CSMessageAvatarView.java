/*
 * Builds the square avatar shown beside each chat message by stacking a background frame, the
 * avatar image and an avatar box overlay in that order, so the box draws on top. The game ID picks
 * the avatar view type, its size, and the box and GM images. Game 133 uses a circular avatar
 * placed below the message time and drops the background frame. setAvatarViewPosition moves the
 * view to the right edge for the user's messages and to the left edge for GM messages, and
 * setAvatarViewData fills in the images for the same side.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageAvatarView extends BaseMessageAvatarView {
    private ImageView avatarView;
    private ImageView avatarBoxView;
    private int size;

    private Activity mActivity;
    private Context mContext;
    private boolean mFromUser;
    private RelativeLayout.LayoutParams layoutParams;

    String chatAvatarBox;

    private boolean mInit = false;

    public CSMessageAvatarView(Context context) {
        super(context);
        mContext = context;
        // The cast throws ClassCastException unless the view is built with an Activity context.
        mActivity = (Activity) context;

        // Side length in px of the square avatar, scaled from 150 UI units.
        size = ChatSystemUtils.ui2px(150);
        initView();
    }

    private void initView() {
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        setLayoutParams(layoutParams);
        setClipChildren(false);

        ImageView avatarBgView = new ImageView(mContext);
        avatarBgView.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"chat_icon_bg"));
        addView(avatarBgView);

        // Any game ID other than 93, 97 and 133 falls through to the default, which behaves the
        // same as 93 and 97.
        switch (Constant.gameID) {
            case 93:
            case 97:
                avatarView = new ImageView(mContext);
                chatAvatarBox = "grand_chat_avatar_box";
                break;
            case 133:
                layoutParams.addRule(RelativeLayout.BELOW, ChatSystemViewID.CS_CHAT_MESSAGE_TIME_ID);
                avatarView = new CircleImageView(mContext);
                // The circular avatar is 135 by 140 units and centred, which leaves room inside
                // the 150-unit square for the box around it.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(135), ChatSystemUtils.ui2px(140));
                lp.gravity = Gravity.CENTER;
                avatarView.setLayoutParams(lp);
                chatAvatarBox = "projectg_chat_avatar_box";
                avatarBgView.setBackground(null);
                break;
            default:
                avatarView = new ImageView(mContext);
                chatAvatarBox = "grand_chat_avatar_box";
                break;
        }

        addView(avatarView);

        avatarBoxView = new ImageView(mContext);
        addView(avatarBoxView);
        avatarBoxView.setImageDrawable(ChatSystemUtils.getLocalDrawable(chatAvatarBox));
        setAlignBottom();
    }

    /**
     * Game 133 is already anchored below the time view in initView, so only the other games are
     * pinned to the parent's bottom.
     */
    private void setAlignBottom() {
        switch (Constant.gameID) {
            case 133:
                break;
            default:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
    }

    @Override
    public void setAvatarViewPosition(boolean fromUser) {
        // mFromUser starts as false, so mInit is what lets a first call with false still apply the
        // rules. Repeated calls for the same side return without touching the layout.
        if (mFromUser == fromUser && mInit) {
            return;
        }
        mInit = true;
        mFromUser = fromUser;
        if (fromUser) {
            // The opposite side rule is removed first because these params keep earlier rules, so
            // only one side alignment stays in force.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0,0, XinydUtils.getPXHeight(mActivity,20),0);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity,20),0,0,0);
        }
        setLayoutParams(layoutParams);
    }

    @Override
    public void setAvatarViewData(boolean fromUser) {
        String gmAvatar;

        switch (Constant.gameID) {
            case 93:
            case 97:
                gmAvatar = "mafia_avatar_gm";
                break;
            case 133:
                gmAvatar = "projectg_avatar_gm";
                break;
            default:
                gmAvatar = "grand_avatar_gm";
                break;
        }

        // A user avatar loads from the avatar resource URL plus the stored image name. When no
        // name is stored, the local box drawable is shown in its place.
        if (fromUser) {
            String avatarImg = ChatConst.getAvatarImg();
            if (!TextUtils.isEmpty(avatarImg)) {
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(avatarView, ChatResources.getAvatarResURL() + avatarImg);
            } else {
                avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable(chatAvatarBox));
            }

            String  avatarBox = ChatConst.getAvatarBox();
            // The box overlay appears only when a box name is stored; otherwise it is gone.
            if (!TextUtils.isEmpty(avatarBox)) {
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(avatarBoxView, ChatResources.getAvatarResURL() + avatarBox);
                avatarBoxView.setVisibility(View.VISIBLE);
            } else {
                avatarBoxView.setVisibility(View.GONE);
            }
        } else {
            // GM messages show the game's local GM avatar and never show a box.
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable(gmAvatar));
            avatarBoxView.setVisibility(View.GONE);
        }
    }
}
