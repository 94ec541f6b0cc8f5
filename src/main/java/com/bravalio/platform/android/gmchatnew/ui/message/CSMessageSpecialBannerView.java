/*
 * Shows a clickable banner for a shared message, made of a framed icon, a title and a description,
 * and opens a game target when tapped. The constructor builds the banner and its four children
 * once; sizes, margins and text styling are applied only when Constant.gameID is 127 or 140, and
 * for other IDs the children are added with default settings. setChatMessage then fills the same
 * children from the message's ShareMessage, loading the images asynchronously. It also replaces
 * the click listener, so the banner can be rebound to another message.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

public class CSMessageSpecialBannerView extends RelativeLayout {

    private Context mContext;
    private ChatMessage chatMessage;
    private ShareMessage shareMsg;
    private ImageView iconView;
    private ImageView iconBgView;
    private TextView titleView;
    private TextView contentView;

    public CSMessageSpecialBannerView(Context context) {
        super(context);

        this.mContext = context;
        initView();
        initChildView();
    }

    /**
     * Gives the banner a fixed 643 by 168 size and a bundled background, but only for game IDs 127
     * and 140; for any other ID the banner keeps whatever layout parameters its parent assigns.
     */
    private void initView() {
        if (Constant.gameID == 127 || Constant.gameID == 140) {
            setLayoutParams(new LinearLayout.LayoutParams(ui2px(643), ui2px(168)));
            setBackground(getLocalDrawable("grand_chat_message_special_banner_bg"));
        }
    }

    /**
     * Children are positioned by absolute margins from the top-left corner. For example, the icon
     * frame spans 11 to 157 horizontally, so text starting at 168 leaves an 11-unit gap after it.
     * The title spans 11 to 59 vertically and the description starts at 61.
     */
    private void initChildView() {
        iconView = new ImageView(mContext);
        iconBgView = new ImageView(mContext);
        titleView = new TextView(mContext);
        contentView = new TextView(mContext);

        if (Constant.gameID == 127 || Constant.gameID == 140) {
            RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(ui2px(124), ui2px(168));
            iconLP.setMargins(ui2px(23), ui2px(18), 0, 0);
            iconView.setLayoutParams(iconLP);
            iconView.setScaleType(ImageView.ScaleType.FIT_START);

            RelativeLayout.LayoutParams iconBgLP = new RelativeLayout.LayoutParams(ui2px(146), ui2px(153));
            iconBgLP.setMargins(ui2px(11), ui2px(7), 0, 0);
            iconBgView.setLayoutParams(iconBgLP);
            iconBgView.setImageDrawable(getLocalDrawable("grand_chat_message_special_banner_icon_bg"));

            RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(ui2px(475), ui2px(48));
            titleLP.setMargins(ui2px(168), ui2px(11), ui2px(20), 0);
            titleView.setLayoutParams(titleLP);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(33));
            // Uniform auto-size shrinks the title from 33 down to 25 in 1px steps until one line
            // fits the 475-wide box. The setTextSize call just above sets the starting size.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    titleView, ui2px(25), ui2px(33), 1, TypedValue.COMPLEX_UNIT_PX);
            titleView.setMaxLines(1);
            titleView.setTextColor(Color.rgb(232, 149, 30));

            RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(ui2px(475), ui2px(96));
            contentLP.setMargins(ui2px(168), ui2px(61), ui2px(20), 0);
            contentView.setLayoutParams(contentLP);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(33));
            contentView.setTextColor(Color.rgb(247, 200, 148));
            TextViewCompat.setAutoSizeTextTypeWithDefaults(contentView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    contentView, ui2px(25), ui2px(33), 1, TypedValue.COMPLEX_UNIT_PX);
            // The description gets two lines of auto-sized text, and anything that still does not
            // fit is cut with a trailing ellipsis.
            contentView.setMaxLines(2);
            contentView.setEllipsize(TextUtils.TruncateAt.END);

        }

        // The frame image is added before the icon because a RelativeLayout draws later children
        // on top. Swapping these two calls would hide the icon behind its frame.
        addView(iconBgView);
        addView(iconView);
        addView(titleView);
        addView(contentView);
    }

    /**
     * The message and its ShareMessage must both be non-null, because both are dereferenced right
     * away. Image paths are appended to ChatResources.getResURL() and loaded without blocking the
     * caller.
     */
    public void setChatMessage(final ChatMessage chatMessage) {
        this. chatMessage = chatMessage;
        final ShareMessage shareMsg = chatMessage.getShareMessage();

        AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconView, ChatResources.getResURL() + shareMsg.getIcon());
        AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconBgView, ChatResources.getResURL() + shareMsg.getIconBg());

        // An empty or null banner background path falls back to the same bundled drawable that
        // initView uses, so the banner never keeps a background from an earlier binding.
        if (!TextUtils.isEmpty(shareMsg.getBannerBg())) {
            AsyncImageLoader.getInstance().setBackgroundAsync(this, ChatResources.getResURL() + shareMsg.getBannerBg());
        } else {
            setBackground(getLocalDrawable("grand_chat_message_special_banner_bg"));
        }

        contentView.setText(shareMsg.getDesc());
        titleView.setText(shareMsg.getTitle());
        // The listener captures this call's message and ShareMessage. A tap passes the message
        // type's string value, the share id and the share content to GMChatSystem.jumpToGame.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GMChatSystem.jumpToGame(chatMessage.getMsgType().getStrValue(), shareMsg.getId(), shareMsg.getContent());
            }
        });
    }
}
