/*
 * Builds a VIP badge from asset images: a vip label followed by one or two digit images, or a GM
 * image in their place. The child views exist only when Constant.gameID is 127 or 140; for any
 * other game setVipLevel hides the whole view. setVipLevel remembers the last level drawn and
 * returns early when called with the same one, so repeated binds leave the views untouched.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageVipView extends LinearLayout {
    /**
     * Last level drawn; -255 makes the first setVipLevel call draw, unless that call passes -255
     * itself.
     */
    private int mVip = -255;
    private Activity mActivity;
    private Context mContext;
    private ImageView vImg, firstImageView, secondImageView;
    private ImageView gmImg;

    public CSMessageVipView(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        if (Constant.gameID == 127 || Constant.gameID == 140) {
            // A strip of 90 by 38 units with a 10 unit right margin, its children centred in a
            // row.
            LayoutParams lp = new LayoutParams(ui2px(90), ui2px(38));
            lp.setMargins(0, 0, ui2px(10), 0);
            setLayoutParams(lp);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "vip_bg"));

            vImg = new ImageView(mActivity);
            LayoutParams vLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(26));
            vImg.setLayoutParams(vLp);
            vImg.setAdjustViewBounds(true);
            vImg.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(XinydPictureUtils.getBitmapFromAssets("vip.png")));
            this.addView(vImg);

            firstImageView = new ImageView(mActivity);
            LayoutParams fLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(26));
            firstImageView.setLayoutParams(fLp);
            firstImageView.setAdjustViewBounds(true);
            this.addView(firstImageView);

            secondImageView = new ImageView(mActivity);
            LayoutParams sLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(26));
            secondImageView.setLayoutParams(sLp);
            secondImageView.setAdjustViewBounds(true);
            this.addView(secondImageView);

            gmImg = new ImageView(mContext);
            LayoutParams gLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(30));
            gmImg.setLayoutParams(gLp);
            gmImg.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_message_gm"));
            gmImg.setAdjustViewBounds(true);
            gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addView(gmImg);
        }
    }

    public void setVipLevel(int vipLevel) {
        // Only 127 and 140 have the badge.
        if (gmImg == null) {
            setVisibility(GONE);
            return;
        }
        if (mVip == vipLevel) {
            return;
        }
        mVip = vipLevel;
        this.setVisibility(View.VISIBLE);
        // Starting with every child hidden clears digits left by an earlier level, such as the
        // second digit of 12 when 5 is drawn next.
        hideAllViews();

        XinydUtils.logD("vipLevel: " + vipLevel);

        // -1 marks a GM and shows only the GM image; -2 hides the badge entirely.
        if (vipLevel == -1) {
            gmImg.setVisibility(VISIBLE);
        } else if(vipLevel == -2){
            gmImg.setVisibility(GONE);
            setVisibility(GONE);
        } else {
            vImg.setVisibility(View.VISIBLE);

            // Each digit picks its own asset: level 12 loads vip_1.png and then vip_2.png, while
            // level 7 loads vip_7.png and leaves the second image hidden.
            String levelDigits = String.valueOf(vipLevel);
            firstImageView.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(XinydPictureUtils.getBitmapFromAssets("vip_" + levelDigits.charAt(0) + ".png")));
            firstImageView.setVisibility(VISIBLE);

            if (vipLevel > 9) {
                secondImageView.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(XinydPictureUtils.getBitmapFromAssets("vip_" + levelDigits.charAt(1) + ".png")));
                secondImageView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Touches every child, so it is only reached after the null check on gmImg in setVipLevel,
     * which guards all four since they are built together.
     */
    private void hideAllViews() {
        vImg.setVisibility(GONE);
        firstImageView.setVisibility(GONE);
        secondImageView.setVisibility(GONE);
        gmImg.setVisibility(GONE);
    }
}
