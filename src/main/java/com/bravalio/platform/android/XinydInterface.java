package com.bravalio.platform.android;

import android.graphics.Bitmap;

public class XinydInterface {
    public interface onSaveImageToAlbumListener {
        void onSuccess();

        void onFailed();
    }

    /** path is a local copy of the picked picture, which the caller may move. */
    public interface onSelectChatImageListener {
        void onSuccess(int width, int height, String path);

        void onFailed();
    }

    public interface OnGetBitmapFromAlbumListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    public interface onCloseMafiaForumActivityListener {
        void onClosed();

        void onJumpTo(String data);
    }
}
