/*
 * Shows a chat image full screen in one shared dialog, animating it out of and back into the
 * thumbnail view that was tapped, with a button that saves the image to the photo album. init must
 * run first: it builds the dialog, the black background, the animated image view and all listeners
 * once, and keeps them in static fields. Each preview call then records the tapped view and URL,
 * loads the image and opens the dialog. The closing animation and the download button read those
 * same fields back.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

public class ChatImagePreviewer {
    private static Dialog dialog;
    private static FrameLayout bgView;
    private static SmoothImageView imgView;
    /**
     * The thumbnail of the current preview; its on-screen rectangle is where the open and close
     * animations start and end.
     */
    private static View rawView;
    private static SmoothImageView.OnAlphaChangeListener onAlphaChangeListener;
    private static ImageView downloadBtn;
    /**
     * URL of the image now shown, used both for loading and by the download button.
     */
    private static String imgUrl;
    private static Boolean canDownload=false;
    private static Context mContext;

    public static void init(Context context){
        mContext=context;
        // The window background is then made transparent and undimmed, so only bgView's own color
        // shows and its alpha can fade.
        dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        ColorDrawable dw = new ColorDrawable();
        dw.setColor(Color.TRANSPARENT);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(dw);
        window.getAttributes().dimAmount = 0;

        bgView = new FrameLayout(mContext);
        bgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bgView.setBackgroundColor(Color.BLACK);

        imgView = new SmoothImageView(mContext);
        imgView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Runs when a zoom-out animation ends, so the dialog closes only after the image has
        // shrunk back onto the thumbnail.
        final SmoothImageView.onTransformListener listener = new SmoothImageView.onTransformListener() {
            @Override
            public void onTransformCompleted(SmoothImageView.Status status) {
                dialog.dismiss();
            }
        };

        onAlphaChangeListener=new SmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                setBgAlpha(alpha);
            }
        };

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail's rectangle is measured again at tap time, as it may have moved
                // since preview opened; with no thumbnail the animation keeps the rectangle it
                // already has.
                Rect rect = new Rect();
                if(rawView!=null){
                    rawView.getGlobalVisibleRect(rect);
                    imgView.setThumbRect(rect);
                }
                imgView.transformOut(listener);
            }
        });

        // Lets SmoothImageView itself ask for the close animation, which ends in the same dismiss.
        imgView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                imgView.transformOut(listener);
            }
        });

        imgView.setAlphaChangeListener(onAlphaChangeListener);
        // bgView becomes the dialog content, with the image filling it and the download button
        // added later so it is drawn on top.
        dialog.setContentView(bgView);
        bgView.addView(imgView);

        downloadBtn=new ImageView(mContext);
        downloadBtn.setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity,"grand_chat_download_icon"));
        // A 72 by 72 square at the bottom-right, 50 from each edge, all sizes converted by
        // ChatSystemUtils.ui2px.
        FrameLayout.LayoutParams downloadBtnParams=new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(72),ChatSystemUtils.ui2px(72));
        downloadBtnParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        downloadBtnParams.setMargins(0,0,ChatSystemUtils.ui2px(50),ChatSystemUtils.ui2px(50));
        downloadBtn.setLayoutParams(downloadBtnParams);
        bgView.addView(downloadBtn);

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preview sets canDownload: true only when its image URL is non-empty.
                if(canDownload){
                    try {
                        // A bitmap already in the disk cache is saved directly; otherwise the
                        // image is fetched by URL and saved. Either way a success toast is shown
                        // and failure is silent, and any exception thrown while starting the save
                        // is printed and ignored.
                        Bitmap bitmap=AsyncImageLoader.getInstance().getBitmapFromDiskCache(imgUrl);
                        if(bitmap==null){
                            Xinyd.downloadImageToAlbum(imgUrl, new XinydInterface.onSaveImageToAlbumListener() {
                                @Override
                                public void onSuccess() {
                                    XinydToastUtil.showMessage(Constant.activity, ChatSystemUtils.getMessage("download_success"));
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                        }
                        else {
                            LocalPictureHelper.saveImageToAlbum(bitmap, new XinydInterface.onSaveImageToAlbumListener() {
                                @Override
                                public void onSuccess() {
                                    XinydToastUtil.showMessage(Constant.activity, ChatSystemUtils.getMessage("download_success"));
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fades the black background along with the image animation, capped at 210 so it never turns
     * fully opaque: alpha 255 gives 210, alpha 100 stays 100.
     */
    private static void setBgAlpha(int alpha){
        Drawable background = bgView.getBackground();
        if (background != null){
            background.setAlpha(alpha>210?210:alpha);
        }
    }

    /**
     * Needs init to have run, else it returns without showing anything; rawView and imgUrl are
     * stored even then.
     */
    public static void preview(View view, ImageMessage imgMessage){
        rawView=view;
        imgUrl=imgMessage.getImgUrl();
        if(dialog==null)return;
        if(view==null)return;
        // A local copy, decoded at the message's width and height, is shown at once; if there is
        // none or it yields no bitmap, the image loads from the URL in the background.
        if(!TextUtils.isEmpty(imgMessage.getLocalUrl())){
            Bitmap bitmap=AsyncImageLoader.getInstance().getChatImage(imgMessage.getLocalUrl(), imgMessage.getWidth(), imgMessage.getHeight());
            if(bitmap!=null)imgView.setImageBitmap(bitmap);
            else {
                AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);
            }
        }
        else {
           AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);
        }
        // Starts the backdrop transparent and the animation at the thumbnail's rectangle, so the
        // image seems to grow out of the tapped view while the black fades in.
        setBgAlpha(0);
        Rect rect = new Rect();
        rawView.getGlobalVisibleRect(rect);
        imgView.setThumbRect(rect);
        imgView.transformIn(null);
        imgView.setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
        canDownload=!TextUtils.isEmpty(imgUrl);
    }
}
