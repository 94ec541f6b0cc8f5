/*
 * Draws a square avatar, 120 ui units on a side, with the background drawable under the picture
 * and an optional frame image on top. Both images are loaded asynchronously from
 * ChatResources.getAvatarResURL() plus the name given. The placement methods edit one kept
 * RelativeLayout.LayoutParams object. setSize instead edits whatever params the view holds at that
 * moment. openClickEvent routes taps and long presses through ChatGestureDetector to the caller's
 * listener.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatGestureDetector;
import com.bravalio.platform.android.chatsystem.model.ChatAvatar;
import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

/**
 * A sender's avatar: background, picture and frame, both pictures under AvatarResURL. In a row it
 * sits at the bottom, right for the player's own messages and left for the others.
 */
public class CSMessageAvatarView extends FrameLayout {

    public interface OnGestureListener {
        void onClick();

        void onLongPress();
    }

    private ImageView avatarView;
    private ImageView avatarBoxView;
    /**
     * This is the same object handed to setLayoutParams, so setAlignBottom and
     * setAvatarViewPosition change the rules in place.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public CSMessageAvatarView(Context context) {
        super(context);
        int size = ChatSystemUtils.ui2px(120);
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        setLayoutParams(layoutParams);
        setBackground(ChatSystemUtils.getLocalDrawable("chat_icon_bg"));

        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The frame is added after the picture, so it is drawn over it.
        avatarBoxView = new ImageView(context);
        avatarBoxView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(avatarBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAlignBottom() {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * An avatar without a picture shows the background alone.
     */
    public void setAvatarViewData(ChatAvatar avatar) {
        if (avatar == null || TextUtils.isEmpty(avatar.getAvatarImg())) {
            // This clears any picture set by an earlier call on the same view.
            avatarView.setImageDrawable(null);
        } else {
            AsyncImageLoader.getInstance().setImageBitmapAsyncError(avatarView, ChatResources.getAvatarResURL() + avatar.getAvatarImg());
        }
        // A null avatar passes a null frame name, which hides the frame.
        setAvatarBox(avatar == null ? null : avatar.getAvatarBox());
    }

    private void setAvatarBox(String avatarBox) {
        if (TextUtils.isEmpty(avatarBox)) {
            avatarBoxView.setVisibility(View.GONE);
        } else {
            avatarBoxView.setVisibility(View.VISIBLE);
            AsyncImageLoader.getInstance().setImageBitmapAsyncError(avatarBoxView, ChatResources.getAvatarResURL() + avatarBox);
        }
    }

    public void setAvatarViewPosition(boolean fromUser) {
        int margin = ChatSystemUtils.ui2px(20);
        // The opposite side's rule is removed first, so calling again with the other side never
        // leaves both. For example, fromUser true drops LEFT, adds RIGHT and sets margins (0, 0,
        // 20 ui, 0).
        layoutParams.removeRule(fromUser ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(fromUser ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(fromUser ? 0 : margin, 0, fromUser ? margin : 0, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Size in px, for an avatar placed by its parent's own params (a shared avatar on a banner).
     */
    public void setSize(int size, String avatarBox) {
        // The current params are changed in place and then applied by requestLayout. An empty
        // frame name hides the frame.
        getLayoutParams().width = size;
        getLayoutParams().height = size;
        setAvatarBox(avatarBox);
        requestLayout();
    }

    public void openClickEvent(final OnGestureListener listener) {
        // The listener given must be non-null by the time a gesture fires, since both callbacks
        // call it directly.
        ChatGestureDetector.setMessageViewGestureListener(this, new ChatGestureDetector.OnChatGestureListener() {
            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onLongPress() {
                listener.onLongPress();
            }
        });
    }
}
