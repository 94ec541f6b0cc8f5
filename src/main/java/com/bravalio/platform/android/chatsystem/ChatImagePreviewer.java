/*
 * Shows a chat image full screen in a dialog. The image animates out from the thumbnail's
 * on-screen rectangle and back into it on close, over a black backdrop whose alpha follows the
 * image view, with a button to save the image to the album. init builds the dialog, views and
 * listeners once and must run before preview. preview records the source view and URL in static
 * fields, which the close and download handlers read later. Images come from a decoded local file
 * when one is available, otherwise from an async load by URL.
 */
package com.bravalio.platform.android.chatsystem;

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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatImageHelper;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.SmoothImageView;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

public class ChatImagePreviewer {

    private static Dialog dialog;

    private static Context mContext;
    private static FrameLayout bgView;
    private static SmoothImageView imgView;
    /**
     * rawView and imgUrl are shared by every preview, and each preview call overwrites them.
     */
    private static View rawView;
    private static String imgUrl;
    private static ImageView downloadBtn;

    /**
     * Set at the end of each shown preview and read by the download button.
     */
    private static Boolean canDownload = false;

    public static void init(Context context) {
        mContext = context;
        dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.TRANSPARENT);
        Window window = dialog.getWindow();
        // A transparent window background with no dim means what shows is bgView's black fill, at
        // whatever alpha setBgAlpha gives it.
        window.setBackgroundDrawable(cd);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.dimAmount = 0.0f;

        bgView = new FrameLayout(mContext);
        bgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        bgView.setBackgroundColor(Color.BLACK);

        imgView = new SmoothImageView(mContext);
        imgView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Dismisses the dialog once the exit animation finishes; both ways of closing use it.
        final SmoothImageView.onTransformListener listener = new SmoothImageView.onTransformListener() {
            @Override
            public void onTransformCompleted(SmoothImageView.Status status) {
                dialog.dismiss();
            }
        };

        // Assigned here although declared further down; it forwards the image view's alpha to the
        // backdrop.
        onAlphaChangeListener = new SmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                setBgAlpha(alpha);
            }
        };

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the thumbnail's visible rectangle at close time, since it may have
                // moved since preview, so the exit animation ends where the thumbnail is now.
                Rect rect = new Rect();
                if (rawView != null) {
                    rawView.getGlobalVisibleRect(rect);
                    imgView.setThumbRect(rect);
                }
                imgView.transformOut(listener);
            }
        });

        imgView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                imgView.transformOut(listener);
            }
        });

        imgView.setAlphaChangeListener(onAlphaChangeListener);
        // bgView is added as content first, then the image, then the download button, so the
        // button is drawn on top of the image.
        dialog.setContentView(bgView);
        bgView.addView(imgView);

        downloadBtn = new ImageView(mContext);
        downloadBtn.setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "grand_chat_download_icon"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(72),
                ChatSystemUtils.ui2px(72));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
        downloadBtn.setLayoutParams(params);
        bgView.addView(downloadBtn);

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canDownload) {
                    try {
                        // Uses the bitmap already in the loader's disk cache and downloads imgUrl
                        // again only on a cache miss. Success shows a toast, failure callbacks do
                        // nothing, and exceptions are only printed.
                        Bitmap bp = AsyncImageLoader.getInstance().getBitmapFromDiskCache(imgUrl);
                        if (bp == null) {
                            Xinyd.downloadImageToAlbum(imgUrl, new XinydInterface.onSaveImageToAlbumListener() {
                                @Override
                                public void onSuccess() {
                                    XinydToastUtil.showMessage(Constant.activity, ChatSystemUtils.getMessage("download_success"));
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                        } else {
                            LocalPictureHelper.saveImageToAlbum(bp, new XinydInterface.onSaveImageToAlbumListener() {
                                @Override
                                public void onSuccess() {
                                    XinydToastUtil.showMessage(Constant.activity, ChatSystemUtils.getMessage("download_success"));
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            }
        });
    }

    private static SmoothImageView.OnAlphaChangeListener onAlphaChangeListener;

    /**
     * Caps the backdrop alpha at 210 out of 255. For example, 255 becomes 210 and 120 stays 120.
     * Nothing happens if the background is null.
     */
    private static void setBgAlpha(int alpha) {
        Drawable bgDra = bgView.getBackground();
        if (bgDra != null) {
            if (alpha > 210) {
                alpha = 210;
            }
            bgDra.setAlpha(alpha);
        }
    }

    public static void preview(View parent, ImageMessage msg) {

        // These are stored before the checks below, so they change even when no preview is shown.
        rawView = parent;
        imgUrl = msg.getImgUrl();

        // Does nothing until init has run or when parent is null.
        if (dialog != null) {
            if (rawView != null) {
                // Decodes the local file at the message's width and height when a path exists;
                // with no path or a failed decode, it falls back to loading the URL
                // asynchronously.
                if (!TextUtils.isEmpty(msg.getLocalUrl())) {
                    Bitmap localBm = ChatImageHelper.getChatImage(msg.getLocalUrl(), msg.getWidth(), msg.getHeight());
                    if (localBm != null) {
                        imgView.setImageBitmap(localBm);
                    } else {
                        AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);
                    }
                } else {
                    AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);
                }

                // The backdrop starts fully clear and rises only through onAlphaChange. The enter
                // animation starts from the thumbnail's rectangle.
                setBgAlpha(0);
                Rect rect = new Rect();
                rawView.getGlobalVisibleRect(rect);
                imgView.setThumbRect(rect);

                imgView.transformIn(null);

                imgView.setBackgroundColor(Color.TRANSPARENT);
                dialog.show();

                // Download is enabled only when the message has a URL, even if the image came from
                // a local file.
                canDownload = !TextUtils.isEmpty(imgUrl);
            }
        }

    }

}
