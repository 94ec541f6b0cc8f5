/*
 * Shows the picture of an image message inside a bubble and opens a preview when it is tapped. The
 * width is set by hand to the image's own width capped at MAX_WIDTH, or to the title width if that
 * is larger, so updateView must run again whenever either value changes. When there is a local
 * file, the bitmap comes from a synchronous cache lookup; otherwise, or if that lookup misses, the
 * remote URL is loaded asynchronously.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.gmchatnew.utils.image.ChatImagePreviewer;

/**
 *  图片消息内容
 */
public class CSMessageImage extends AppCompatImageView implements View.OnClickListener {
    /**
     * Computed once, when the class is loaded, through ui2px.
     */
    private static final int MAX_WIDTH = ui2px(700);
    private int mWidth;
    private int titleWidth;
    private ImageMessage mImageMessage;
    private boolean isLoaded = false;

    private LinearLayout.LayoutParams mLp;

    private Context mContext;

    public CSMessageImage(Context context) {
        super(context);
        mContext = context;
        initView();
        setOnClickListener(this);
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLp);
        setMaxWidth(MAX_WIDTH);
        setBackground(getLocalDrawable("grand_chat_message_image_border"));
        setAdjustViewBounds(true);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * A null message hides the view. A local file is tried first from the cache. If that misses,
     * or there is no local path, the remote URL is loaded. With neither, the view is emptied.
     */
    public void setImageMessage(ImageMessage msg) {
        if (msg == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mImageMessage = msg;
        // Reset on each bind so the flag turns true only when a bitmap arrives for this message.
        isLoaded = false;
        if (!TextUtils.isEmpty(mImageMessage.getLocalUrl())) {
            Bitmap bitmap = AsyncImageLoader.getInstance().getChatImage(mImageMessage.getLocalUrl(), mImageMessage.getWidth(), mImageMessage.getHeight());
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                 AsyncImageLoader.getInstance().setImageBitmapAsync(this,mImageMessage.getImgUrl());
            }
        }else if (!TextUtils.isEmpty(mImageMessage.getImgUrl())){
            AsyncImageLoader.getInstance().setImageBitmapAsync(this,mImageMessage.getImgUrl());
        } else {
            setImageDrawable(null);
        }
        // Uses the width carried in the message data, not the width of the decoded bitmap; for
        // example, a width above MAX_WIDTH is cut to MAX_WIDTH.
        mWidth = mImageMessage.getWidth();
        if (mWidth > MAX_WIDTH) {
            mWidth = MAX_WIDTH;
        }
        updateView();
    }

    /**
     * For example, titleWidth 300 and mWidth 250 give a width of 300. Until setTitleWidth is
     * called, titleWidth is 0 and the image's own width is used.
     */
    public void updateView() {
        if (titleWidth > mWidth) {
            mLp.width = titleWidth;
        } else {
            mLp.width = mWidth;
        }
        requestLayout();
    }

    /**
     * Called by the content view's one-shot layout listener once the title has been measured.
     */
    public void setTitleWidth(int width) {
        titleWidth = width;
        updateView();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap clears the picture but leaves the flag as it was.
        if (bm != null) {
            isLoaded = true;
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void onClick(View v) {
        if (mImageMessage != null){
            ChatImagePreviewer.preview(this, mImageMessage);
        }
    }
}
