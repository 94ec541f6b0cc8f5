/*
 * Builds a fixed-size banner card for a special message: a decorative frame image, a remotely
 * loaded icon drawn over it, a one-line title and a two-line body. All of them are placed by
 * absolute margins inside this RelativeLayout. The constructor builds every child once, and
 * setSpecialBanner fills them from a SpecialBanner, loading the icon asynchronously from its URL.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.chatsystem.model.message.SpecialBanner;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;

public class CSMessageSpecialBannerView extends RelativeLayout {

    private Context mContext;

    private ImageView iconView;
    private ImageView iconBgView;
    private TextView titleView;
    private TextView contentView;

    public CSMessageSpecialBannerView(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
    }

    private void initView() {
        // These are LinearLayout params, so the banner is meant to sit in a LinearLayout parent.
        // Its size is 643 by 168 design units, converted with ui2px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643),
                ChatSystemUtils.ui2px(168)
        );
        setLayoutParams(lp);
        setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_bg"));
    }

    private void initChildView() {
        iconView = new ImageView(mContext);
        iconBgView = new ImageView(mContext);
        titleView = new TextView(mContext);
        contentView = new TextView(mContext);

        int iconWidth = ChatSystemUtils.ui2px(124);
        int iconHeight = ChatSystemUtils.ui2px(168);
        int titleWidth = ChatSystemUtils.ui2px(475);
        int titleHeight = ChatSystemUtils.ui2px(48);
        int contentWidth = ChatSystemUtils.ui2px(475);
        int contentHeight = ChatSystemUtils.ui2px(96);

        // The icon box spans the full banner height of 168. FIT_START scales the image to fit and
        // anchors it at the box's top-left.
        LayoutParams iconViewLp = new LayoutParams(iconWidth, iconHeight);
        iconViewLp.setMargins(ChatSystemUtils.ui2px(23), ChatSystemUtils.ui2px(18), 0, 0);
        iconView.setLayoutParams(iconViewLp);
        iconView.setScaleType(ImageView.ScaleType.FIT_START);

        // The frame sits up and left of the icon (margins 11,7 against 23,18) and is larger, so it
        // surrounds the icon.
        LayoutParams iconBgViewLp = new LayoutParams(ChatSystemUtils.ui2px(146), ChatSystemUtils.ui2px(153));
        iconBgViewLp.setMargins(ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(7), 0, 0);
        iconBgView.setLayoutParams(iconBgViewLp);
        iconBgView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_icon_bg"));

        LayoutParams titleViewLp = new LayoutParams(titleWidth, titleHeight);
        // Left margin 168 clears the icon column: the icon ends at 23+124=147 and the frame at
        // 11+146=157. 168+475 equals the 643 banner width.
        titleViewLp.setMargins(ChatSystemUtils.ui2px(168), ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(20), 0);
        titleView.setLayoutParams(titleViewLp);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(33));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Lets a long title shrink from 33 down to 25 design units, in 1 px steps, so it fits on
        // its single line.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView,
                ChatSystemUtils.ui2px(25),
                ChatSystemUtils.ui2px(33),
                1,
                TypedValue.COMPLEX_UNIT_PX);
        titleView.setMaxLines(1);
        titleView.setTextColor(Color.rgb(232, 149, 30));

        LayoutParams contentViewLp = new LayoutParams(contentWidth, contentHeight);
        // Top margin 61 places the body just under the title, which ends at 11+48=59.
        contentViewLp.setMargins(ChatSystemUtils.ui2px(168), ChatSystemUtils.ui2px(61), ChatSystemUtils.ui2px(20), 0);
        contentView.setLayoutParams(contentViewLp);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(33));
        contentView.setTextColor(Color.rgb(247, 200, 148));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(contentView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(contentView,
                ChatSystemUtils.ui2px(25),
                ChatSystemUtils.ui2px(33),
                1,
                TypedValue.COMPLEX_UNIT_PX);
        // The body is limited to two lines, and overflow ends in an ellipsis.
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);


        // In a RelativeLayout, child order sets drawing order. The frame is added first so the
        // icon draws on top of it.
        addView(iconBgView);
        addView(iconView);
        addView(titleView);
        addView(contentView);
    }

    public void setSpecialBanner(SpecialBanner specialBanner) {
        // A null banner hides the icon and empties the title and body.
        if (specialBanner == null) {
            iconView.setVisibility(GONE);
            titleView.setText("");
            contentView.setText("");
        } else {
            iconView.setVisibility(VISIBLE);
            String iconUrl = specialBanner.getBannerIconUrl();
            // A null or empty URL hides the icon instead of loading into it.
            if (TextUtils.isEmpty(iconUrl)) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconView, iconUrl);
            }
            titleView.setText(specialBanner.getBannerTitle());
            contentView.setText(specialBanner.getBannerContent());
        }
    }
}
