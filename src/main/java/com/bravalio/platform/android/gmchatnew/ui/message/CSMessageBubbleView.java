/*
 * Sets the background and padding of a message bubble that sits to the right of the send-status
 * view. Depending on the game ID, the background is a nine-patch bitmap from assets, a resource
 * drawable, or, for the user's own bubble in the default case, a nine-patch loaded asynchronously
 * from a URL. Only games 93 and 97 create the GM badge, and setChatBubble touches it only in those
 * cases, showing it on GM messages and hiding it on the user's. setChatBubble must be called each
 * time the view is bound, since it sets both background and padding for the side.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CSMessageBubbleView extends FrameLayout {

    private Activity mActivity;
    private Context mContext;
    private RelativeLayout.LayoutParams layoutParams;

    private ImageView gmIcon;
    private boolean mFromUser;

    private boolean mInit;

    public CSMessageBubbleView(Context context) {
        super(context);
        mInit = false;
        mContext = context;
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // Clipping is turned off so the GM badge, which is shifted outside the bubble's top right
        // corner, stays visible.
        setClipChildren(false);
        setClipToPadding(false);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_SEND_STATUS_ID);
        setLayoutParams(layoutParams);

        switch (Constant.gameID) {
            case 93:
            case 97:
                gmIcon = new ImageView(mContext);
                FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(103), ChatSystemUtils.ui2px(30));
                iconLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                gmIcon.setLayoutParams(iconLayoutParams);
                gmIcon.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_bubble_gm_icon"));
                // Shifted 39 units right and 28 units up, the badge hangs over the bubble's
                // corner.
                gmIcon.setTranslationX(ChatSystemUtils.ui2px(39));
                gmIcon.setTranslationY(-ChatSystemUtils.ui2px(28));
                addView(gmIcon);
                break;
            default:
                break;
        }
    }

    public void setChatBubble(boolean fromUser) {
        mInit = true;
        mFromUser = fromUser;
        switch (Constant.gameID) {
            case 93:
            case 97:
                // The badge is hidden first so a view reused for a user message does not keep it
                // from an earlier GM message.
                gmIcon.setVisibility(GONE);
                String currentBg = "mafia_bubble_player1.9.png";
                if (!fromUser) {
                    gmIcon.setVisibility(VISIBLE);
                    currentBg = "mafia_bubble_gm1.9.png";
                }
                setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(currentBg)));
                break;
            case 133:
                // currentBg is the variable declared in the case above, since all cases of a Java
                // switch share one scope; it is assigned before use here.
                currentBg = fromUser ? "bubble_2.9.png" : "bubble_1.9.png";
                setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(currentBg)));
                break;
            case 138: //Hollywood
                String bgName = "hollywood_chat_buuble_gm";
                if (fromUser) {
                    bgName = "hollywood_chat_buuble_player";
                }
                setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, bgName));
                break;
            default:
                if (fromUser) {
                    ChatBubble userBubble = ChatConst.getUserBubble();
                    String bubbleImg = userBubble.getBubbleImg();

                    // Local bubbles are read from assets at once. Other bubbles are fetched from
                    // the resource URL and applied to this view when they have loaded.
                    if (userBubble.isLocal()) {
                        setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(ChatConst.userBubble.getBubbleImg())));
                    } else {
                        AsyncImageLoader.getInstance().setNinePatchImageAsync(
                                this,
                                ChatResources.getResURL() + bubbleImg,
                                true);
                    }
                } else {
                    setBackground(AsyncImageLoader.bitmapToNinePatchDrawable(fromUser, XinydPictureUtils.getBitmapFromAssets(ChatConst.gmBubble.getBubbleImg())));
                }
                break;
        }

        // The wider horizontal padding goes on the right for the user and on the left for the GM:
        // 40 against 27 units for games 93 and 97, and 60 against 46 for game 138.
        switch (Constant.gameID) {
            case 93:
            case 97:
                if (fromUser) {
                    setPadding(ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(36));
                } else {
                    setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(43));
                }
                break;
            // Game 133 and the default case set no padding here, so the view keeps whatever
            // padding it already has.
            case 133:
                break;
            case 138: //Hollywood
                if (fromUser) {
                    setPadding(ChatSystemUtils.ui2px(46), ChatSystemUtils.ui2px(46), ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(46));
                } else {
                    setPadding(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(46), ChatSystemUtils.ui2px(46), ChatSystemUtils.ui2px(46));
                }
                break;
            default:
                break;
        }
    }
}
