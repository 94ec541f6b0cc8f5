/*
 * Shows one emoji in a fixed 100 by 100 grid cell, loading its bitmap asynchronously through
 * AsyncImageLoader from the URL that EmojiConfig gives for the emoji id. The last id is kept, so
 * rebinding a cell with the same id does nothing.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

/**
 * 表情图片View
 *
 */
public class CSEmojiImageView extends ImageView {
    /**
     * Id of the emoji last requested; starts at 0.
     */
    private int mId;

    private static void setBitmapFromUrl(final ImageView imageView, String url) {
        // A null URL loads nothing and leaves the current image as it is.
        if (url == null) {
            return;
        }
        AsyncImageLoader.getInstance().setImageBitmapAsync(imageView, url);
    }

    private static void setBitmapFromId(final ImageView imageView, final int id) {
        setBitmapFromUrl(imageView, EmojiConfig.getEmojiUrl(id));
    }

    public CSEmojiImageView(Context context) {
        super(context);
        initView();
    }

    public CSEmojiImageView(Context context, String url) {
        super(context);
        setBitmapFromUrl(this, url);
        initView();
    }

    public void setEmojiId(int emojiId) {
        if (mId == emojiId) {
            // 如果id不变时，跳过，以防不停请求
            return;
        }
        mId = emojiId;
        setBitmapFromId(this, emojiId);
    }

    private void initView() {
        // AbsListView params because the view is used as a cell of a GridView.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ChatSystemUtils.ui2px(100), ChatSystemUtils.ui2px(100)); // 设置图片的宽和高
        int padding = ChatSystemUtils.ui2px(14); // 设置图片的内边距
        setPadding(padding,padding,padding,padding);
        setLayoutParams(lp);
    }
}
