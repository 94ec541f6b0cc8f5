/*
 * A round avatar shown beside a chat message, 84 design units square. It moves between the left
 * and right edges of its RelativeLayout parent depending on who sent the message.
 * setAvatarViewPosition moves it and remembers the last side it used. setAvatarViewData shows the
 * GM picture for other senders' messages and hides the avatar for the user's own messages while
 * keeping its space.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.message.CircleImageView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class HollywoodMessageAvatarView extends BaseMessageAvatarView {
    private Context mContext;
    private Activity mActivity;
    private CircleImageView avatarView;
    private RelativeLayout.LayoutParams layoutParams;
    private boolean mFromUser;
    private int size;
    /**
     * Forces the first setAvatarViewPosition call to apply. mFromUser starts as false, so without
     * this flag a first call with false would return before any alignment rule was set.
     */
    private boolean mInit = false;

    public HollywoodMessageAvatarView(Context context) {
        super(context);

        mContext = context;
        mActivity = (Activity) mContext;

        size = ChatSystemUtils.ui2px(84);
        initView();

    }

    private void initView() {
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        setLayoutParams(layoutParams);
        setClipChildren(false);

        avatarView = new CircleImageView(mContext);
        addView(avatarView);
    }

    public void setAlignBottom() {
        // Adds the rule to the shared layoutParams, so it stays in force through later position
        // changes, since those never remove it.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void setAvatarViewPosition(boolean fromUser) {
        // Example: calls with false, then false, then true apply rules only on the first and
        // third; the second returns early.
        if ((mFromUser == fromUser) && mInit) return;
        mInit = true;
        mFromUser = fromUser;

        if (fromUser) {
            // The opposite rule is removed first because the same params object is reused, and
            // having both parent-edge rules at once would conflict.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, 0);

        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Only the GM avatar on the left gets a 42-unit inset; on the user side the avatar
            // sits flush right.
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 42), 0, 0, 0);
        }
        setLayoutParams(layoutParams);
    }

    @Override
    public void setAvatarViewData(boolean fromUser) {
        if (fromUser) {
            // INVISIBLE rather than GONE keeps the avatar's space, so siblings positioned relative
            // to it still line up.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            avatarView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_avatar_gm"));
        }
    }
}
