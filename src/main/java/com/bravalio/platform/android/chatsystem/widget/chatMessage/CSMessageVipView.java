/*
 * Shows a sender's rank badge as a fixed horizontal strip of image views, picked from the level on
 * each ChatMessage. All four children are created once in initView. setVipLevel then hides them
 * all and shows either the GM image, nothing, or the VIP label followed by one or two digit images
 * loaded from assets. The last level drawn is cached in mVip, so rebinding a row with an unchanged
 * level does no work.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageVipView extends LinearLayout{
    private Context mContext;
    private Activity mActivity;
    private ImageView vImg;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView gmImg;


    /**
     * Starts at -255 so the first setVipLevel call redraws for any level other than -255.
     */
    private int mVip = -255;

    public CSMessageVipView(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) mContext;
        initView();
    }

    private void initView() {
        // The strip has a fixed size of 90 x 38 UI units with a 10-unit gap on its right, so three
        // or more digit images are squeezed into the same space.
        LayoutParams lp = new LayoutParams(ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(38));
        lp.setMargins(0,0, ChatSystemUtils.ui2px(10),0);
        setLayoutParams(lp);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Drawable bg = XinydPictureUtils.getDrawableFromResource(mActivity,"vip_bg");
        setBackground(bg);

        vImg = new ImageView(mActivity);
        LayoutParams vlp = new LayoutParams(LayoutParams.WRAP_CONTENT,ChatSystemUtils.ui2px(26));
        vImg.setLayoutParams(vlp);
        vImg.setAdjustViewBounds(true);
        vImg.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(XinydPictureUtils.getBitmapFromAssets("vip.png")));
        addView(vImg);

        // The first and second digit views stay empty until setVipLevel assigns them a bitmap.
        firstImageView = new ImageView(mActivity);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT,ChatSystemUtils.ui2px(26));
        firstImageView.setLayoutParams(flp);
        firstImageView.setAdjustViewBounds(true);
        addView(firstImageView);


        secondImageView = new ImageView(mActivity);
        LayoutParams slp = new LayoutParams(LayoutParams.WRAP_CONTENT,ChatSystemUtils.ui2px(26));
        secondImageView.setLayoutParams(slp);
        secondImageView.setAdjustViewBounds(true);
        addView(secondImageView);

        // The GM image is 30 units tall and stretched with FIT_XY, unlike the 26-unit views before
        // it.
        gmImg = new ImageView(mContext);
        LayoutParams gmlp = new LayoutParams(LayoutParams.WRAP_CONTENT,ChatSystemUtils.ui2px(30));
        gmImg.setLayoutParams(gmlp);
        gmImg.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_chat_message_gm"));
        gmImg.setAdjustViewBounds(true);
        gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(gmImg);
    }

    /**
     * Reads the message's level and redraws only when it differs from mVip, after first hiding
     * every child.
     */
    public void setVipLevel(ChatMessage message){
        int vipLevel = message.getVipLevel();
        // Skipping here means the children keep whatever visibility the previous call left them
        // with.
        if(mVip==vipLevel)return;
        mVip=vipLevel;
        hideAllViews();
        XinydUtils.logD("vipLevel: "+vipLevel);
        // -1 shows only the GM image.
        if(vipLevel==-1){
            gmImg.setVisibility(VISIBLE);
        }else if(vipLevel==-2){
            // -2 leaves every child hidden.
            gmImg.setVisibility(GONE);
        }else{
            vImg.setVisibility(VISIBLE);
            // The level's decimal text names the digit assets; for example, 7 loads only
            // vip_7.png, and 12 loads vip_1.png and then vip_2.png.
            String vipStr = String.valueOf(vipLevel);
            Bitmap fBmp = XinydPictureUtils.getBitmapFromAssets("vip_"+vipStr.charAt(0)+".png");
            firstImageView.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(fBmp));
            firstImageView.setVisibility(VISIBLE);
            // Only the first two characters are used, so 123 shows as 1 and 2.
            if(vipLevel>9){
                Bitmap sBmp = XinydPictureUtils.getBitmapFromAssets("vip_"+vipStr.charAt(1)+".png");
                secondImageView.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(sBmp));
                secondImageView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Called before each redraw so that only the views chosen by the current level stay visible.
     */
    private void hideAllViews(){
        vImg.setVisibility(GONE);
        firstImageView.setVisibility(GONE);
        secondImageView.setVisibility(GONE);
        gmImg.setVisibility(GONE);
    }

}
